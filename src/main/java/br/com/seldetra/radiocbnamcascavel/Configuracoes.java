/*
 * Holds one station's settings as public string fields. The constructor fills them from a panel
 * endpoint queried with the station code, the device's Android release and its SDK level. Only the
 * first returned record is used. A field keeps its empty default when the record lacks that key or
 * when no record comes back. City and state are merged into CidadeEstado, and social links are
 * picked out of the nested list by network name. The fetch goes through Funcoes.carregarRadios,
 * which blocks until the background task finishes, so constructing this object waits on the
 * network.
 */
package br.com.seldetra.radiocbnamcascavel;

import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;

public class Configuracoes{
    /**
     * Field initializers run before the constructor body, so this code is already set when the
     * request URL is built.
     */
    public String CodigoEmissora = "154"; // seu codigo de emissora
    public String TwitterEmissora = "@";
    public String NomeEmissora = ""; // Nome da emissora
    public String UrlEmissora = ""; // URL
    public String UrlMobileEmissora = ""; // Link Acesso Mobile
    public String FoneEmissora = ""; // Fone da emissora
    public String StreamingEmissora = ""; // URL do Streaming
    public String EmailContatoEmissora = ""; // Email de Contato
    public String EmailPromocaoEmissora = ""; // Email de Promocao
    public String EmailRecadoEmissora = ""; // Email de Recado
    public String EmailPedidoMusEmissora = ""; // Email de Pedido de Musica

    public String LinkAppStore = ""; // Link para a App Store
    public String PontoPodcast = ""; // Ponto Podcast
    public String LinkTocandoAgora = ""; // Link
    public String CidadeEstado = ""; // Cidade e Estado
    public String Publicidade = ""; // "S" quando a emissora mostra publicidade
    /**
     * Copied unchanged from the record's enviar_ped_servidor value, and stays empty when that
     * value is absent.
     */
    public String EnviarPedServidor = "";

    public String LinkFacebook = ""; // Link Facebook
    public String LinkTwitter = ""; // Link Twitter
    public String LinkYoutube = ""; // Link Youtube
    public String LinkFoursquare = ""; // Link Foursquare
    public String LinkGooglePlus = ""; // Link GooglePlus
    public String LinkInstagram = ""; // Link Instagram

    public Configuracoes(){
        Funcoes funcoes = new Funcoes();
        // For example, on a device at SDK level 30 the query ends with "api=30&cod=154", and
        // versao carries the release string.
        ArrayList<HashMap<String, Object>> dadosRadio = funcoes.carregarRadios("http://panel.radioservice.example/Get/Radio.aspx?origem=A&versao="+Build.VERSION.RELEASE+"&api="+Build.VERSION.SDK_INT+"&cod="+CodigoEmissora);
        // An empty list, which BuscarRadiosWeb returns when the fetch or the parse fails, leaves
        // every field at its default.
        if (!dadosRadio.isEmpty()) {
            if (dadosRadio.get(0).get("nome") != null) {
                NomeEmissora = dadosRadio.get(0).get("nome").toString();
            }
            if (dadosRadio.get(0).get("site") != null) {
                UrlEmissora = dadosRadio.get(0).get("site").toString();
            }
            if (dadosRadio.get(0).get("siteMobile") != null) {
                UrlMobileEmissora = dadosRadio.get(0).get("siteMobile").toString();
            }
            if (dadosRadio.get(0).get("fone") != null) {
                FoneEmissora = dadosRadio.get(0).get("fone").toString();
            }
            if (dadosRadio.get(0).get("streaming") != null) {
                StreamingEmissora = dadosRadio.get(0).get("streaming").toString();
            }
            if (dadosRadio.get(0).get("emailPromocao") != null) {
                EmailPromocaoEmissora = dadosRadio.get(0).get("emailPromocao").toString();
            }
            if (dadosRadio.get(0).get("emailRecado") != null) {
                EmailRecadoEmissora = dadosRadio.get(0).get("emailRecado").toString();
            }
            if (dadosRadio.get(0).get("emailContato") != null) {
                EmailContatoEmissora = dadosRadio.get(0).get("emailContato").toString();
            }
            if (dadosRadio.get(0).get("emailPedidoMusica") != null) {
                EmailPedidoMusEmissora = dadosRadio.get(0).get("emailPedidoMusica").toString();
            }
            if (dadosRadio.get(0).get("linkNoAr") != null) {
                LinkTocandoAgora = dadosRadio.get(0).get("linkNoAr").toString();
            }
            if (dadosRadio.get(0).get("cidade") != null) {
                CidadeEstado = dadosRadio.get(0).get("cidade").toString();
            }
            // The separator is added only when a city was set. City "Cidade" with state "UF" gives
            // "Cidade - UF", while an empty city gives just "UF".
            if (dadosRadio.get(0).get("estado") != null) {
                if (!CidadeEstado.equals("")){
                    CidadeEstado += " - ";
                }
                CidadeEstado += dadosRadio.get(0).get("estado").toString();
            }
            if (dadosRadio.get(0).get("ponto_podcast") != null) {
                PontoPodcast = dadosRadio.get(0).get("ponto_podcast").toString();
            }
            if (dadosRadio.get(0).get("link_store") != null) {
                LinkAppStore = dadosRadio.get(0).get("link_store").toString();
            }
            if (dadosRadio.get(0).get("publicidade") != null) {
                Publicidade = dadosRadio.get(0).get("publicidade").toString();
            }
            if (dadosRadio.get(0).get("enviar_ped_servidor") != null) {
                EnviarPedServidor = dadosRadio.get(0).get("enviar_ped_servidor").toString();
            }
            if (dadosRadio.get(0).get("redessociais") != null) {
                // This unchecked cast works only because BuscarRadiosWeb stores an ArrayList of
                // maps under this key.
                ArrayList<HashMap<String, Object>> dadosSocial = (ArrayList<HashMap<String, Object>>) dadosRadio.get(0).get("redessociais");
                for (int iCont=0; iCont<dadosSocial.size(); iCont++)
                {
                    // Names are compared in lower case, so "Facebook" and "FACEBOOK" both match.
                    // Names outside these six are ignored. When two entries share a name, the
                    // later link overwrites the earlier one.
                    if (dadosSocial.get(iCont).get("nome").toString().toLowerCase().equals("facebook")){
                        LinkFacebook = dadosSocial.get(iCont).get("link").toString();
                    }
                    if (dadosSocial.get(iCont).get("nome").toString().toLowerCase().equals("twitter")){
                        LinkTwitter = dadosSocial.get(iCont).get("link").toString();
                    }
                    if (dadosSocial.get(iCont).get("nome").toString().toLowerCase().equals("youtube")){
                        LinkYoutube = dadosSocial.get(iCont).get("link").toString();
                    }
                    if (dadosSocial.get(iCont).get("nome").toString().toLowerCase().equals("foursquare")){
                        LinkFoursquare = dadosSocial.get(iCont).get("link").toString();
                    }
                    // The name must be exactly "google+", including the plus sign.
                    if (dadosSocial.get(iCont).get("nome").toString().toLowerCase().equals("google+")){
                        LinkGooglePlus = dadosSocial.get(iCont).get("link").toString();
                    }
                    if (dadosSocial.get(iCont).get("nome").toString().toLowerCase().equals("instagram")){
                        LinkInstagram = dadosSocial.get(iCont).get("link").toString();
                    }
                }
            }
        }
    }
}

package br.com.seldetra.buscarDadosWeb;

import java.util.ArrayList;
import java.util.HashMap;

/** Pede ao servico o link de compartilhamento no Facebook de um titulo e um link. */
public class BuscarFacebook extends BuscarListaWeb {
    @Override
    protected ArrayList<HashMap<String, String>> doInBackground(String... strParametros) {
        return super.doInBackground("http://mobile.radioservice.example/Get/CompartilharFacebook.aspx?titulo=" + EnviarPedidoMusicaWeb.codificaTexto(strParametros[0]) + "&link=" + EnviarPedidoMusicaWeb.codificaTexto(strParametros[1]));
    }
}

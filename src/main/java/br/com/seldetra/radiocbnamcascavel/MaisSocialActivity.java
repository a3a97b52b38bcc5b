/*
 * Builds a list of social networks from the link fields of Configuracoes and opens
 * RedeSocialActivity for the row the user taps. A row is shown only for a network whose link is
 * non-empty. onCreate fills listaMais in a fixed order and binds it through a SimpleAdapter.
 * onListItemClick reads the tapped row's "nome" back and maps it to the matching config link, so
 * the names added in onCreate and the names compared there must stay identical.
 */
package br.com.seldetra.radiocbnamcascavel;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class MaisSocialActivity extends ListActivity {

	/**
	 * Kept as a field because onListItemClick reads the links again after onCreate has built the
	 * rows.
	 */
	Configuracoes config;
	
	/**
	 * Each row is a map with the single key "nome", which is the key the adapter binds to
	 * listMai_nome.
	 */
	ArrayList<HashMap<String,String>> listaMais;
    ListView lstMais;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.maissocial_activity);
        
        config = new Configuracoes();
        
        listaMais = new ArrayList<HashMap<String,String>>();
        
        // A network is listed only when its link differs from the empty string; with only the
        // Facebook and Instagram links set, the list has two rows, Facebook then Instagram.
        if (!config.LinkFacebook.equals("")){
        	HashMap<String,String> itemFacebook = new HashMap<String,String>();
    		itemFacebook.put("nome", "Facebook");
    		listaMais.add(itemFacebook);
        }
         
        if (!config.LinkTwitter.equals("")){
	        HashMap<String,String> itemTwitter = new HashMap<String,String>();
			itemTwitter.put("nome", "Twitter");
			listaMais.add(itemTwitter);         
        }
        
        if (!config.LinkYoutube.equals("")){
	        HashMap<String,String> itemYoutube = new HashMap<String,String>();
			itemYoutube.put("nome", "Youtube");
			listaMais.add(itemYoutube);
        }
        
        if (!config.LinkFoursquare.equals("")){
	        HashMap<String,String> itemFoursquare = new HashMap<String,String>();
			itemFoursquare.put("nome", "Foursquare");
			listaMais.add(itemFoursquare);
        }
        
        if (!config.LinkGooglePlus.equals("")){
	        HashMap<String,String> itemGooglePlus = new HashMap<String,String>();
			itemGooglePlus.put("nome", "Google+");
			listaMais.add(itemGooglePlus);
        }
        
        if (!config.LinkInstagram.equals("")){
	        HashMap<String,String> itemInstagram = new HashMap<String,String>();
			itemInstagram.put("nome", "Instagram");
			listaMais.add(itemInstagram);
        }
        
        // The adapter maps key "nome" of each row to the TextView listMai_nome inside the
        // list_view_mais row layout.
        ListAdapter adapter = new SimpleAdapter(
                this, 
                listaMais,
                R.layout.list_view_mais,
                new String[] {"nome" }, 
                new int[] { R.id.listMai_nome});
       
        setListAdapter(adapter);
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
    	
    	try{
			// The adapter hands back the same HashMap that onCreate added to listaMais at this
			// position.
			HashMap<String, String> item = (HashMap<String, String>)l.getItemAtPosition(position);
			
			// If the name matches none of the branches, the link stays empty and is still passed
			// on.
			String strLink = "";
			if(item.get("nome").equals("Facebook"))
				strLink = config.LinkFacebook;
			else if(item.get("nome").equals("Twitter"))
				strLink = config.LinkTwitter;
			else if(item.get("nome").equals("Youtube"))
				strLink = config.LinkYoutube;
			else if(item.get("nome").equals("Foursquare"))
				strLink = config.LinkFoursquare;
			else if(item.get("nome").equals("Google+"))
				strLink = config.LinkGooglePlus;
			else if(item.get("nome").equals("Instagram"))
				strLink = config.LinkInstagram;
			
			// RedeSocialActivity reads the extras "nome" and "link" for its title and its web
			// page.
			Intent iTelaDestino = new Intent(this, RedeSocialActivity.class);
			Bundle bundleParametros = new Bundle(); 
			bundleParametros.putString("nome", item.get("nome").toString());
			bundleParametros.putString("link", strLink);
			iTelaDestino.putExtras(bundleParametros);
			startActivity(iTelaDestino);
			
    	}catch(Exception ex){}
    }
}

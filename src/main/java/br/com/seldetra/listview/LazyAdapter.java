/*
 * Backs a list view with a list of string maps. For each row it inflates list_view_mais and shows
 * that map's "nome" value. The row count follows the list size. An ImageLoader built from the
 * application context is kept in a public field.
 */
package br.com.seldetra.listview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.seldetra.radiocbnamcascavel.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LazyAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> dadosLista;
    private LayoutInflater inflater = null;
    public ImageLoader imageLoader;

    public LazyAdapter(Activity atividade, ArrayList<HashMap<String, String>> dados) {
        activity = atividade;
        dadosLista = dados;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        return dadosLista.size();
    }

    public Object getItem(int position) {
        // Returns the boxed position, not the map, so callers must index the data list themselves.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // A recycled row is reused as it is. A new row is inflated only when convertView is null.
        if(convertView==null)
            vi = inflater.inflate(R.layout.list_view_mais, null);

        TextView textNome = (TextView)vi.findViewById(R.id.listMai_nome);
        // A map without a "nome" entry makes this line throw NullPointerException.
        textNome.setText(dadosLista.get(position).get("nome").toString());
        return vi;
    }
}

/*
 * Keeps a full list of ItemFiltro entries and a separate visible list, and narrows the visible
 * list by text search through an Android Filter. Items enter the full list through add or setData,
 * but only published filter results replace the visible list. New items therefore appear in
 * getCount and getView after the filter next runs. getBusca returns the last non-empty search
 * text, and getItemCodigo searches the full list rather than the visible one.
 */
package br.com.selnolix.forcadevendas.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.selnolix.forcadevendas.R;

import java.util.ArrayList;
import java.util.List;

public class MeuAdapter extends ArrayAdapter<ItemFiltro> implements Filterable {
	/**
	 * Holds the lowercased, trimmed text of the last non-empty search. An empty or null search
	 * leaves it unchanged.
	 */
	private String busca="";
    private Context mContext;
    private int layoutId;
    private List<ItemFiltro> objetos;
    private List<ItemFiltro> valoresOriginais;
    /**
     * performFiltering runs on the Filter's worker thread and reads valoresOriginais there.
     * publishResults then replaces objetos on the main thread.
     */
    private Filter mFilter = new Filter() {

		@Override
        protected FilterResults performFiltering(CharSequence filtrado) {
            FilterResults results = new FilterResults();
              
            // A null or empty constraint returns a copy of the full list, so every entry becomes
            // visible again.
            if(filtrado == null || filtrado.length() == 0) {
                ArrayList<ItemFiltro> todos = new ArrayList<ItemFiltro>(valoresOriginais);
                results.values = todos;
                results.count = todos.size();
            }
            else {

            	busca=filtrado.toString().toLowerCase().trim();	
            		
                ArrayList<ItemFiltro> filtro = new ArrayList<ItemFiltro>();
                  
                for(int i = 0;i < valoresOriginais.size();i++) {
                	ItemFiltro item = valoresOriginais.get(i);
                      
                    
                    // The trimmed text cannot start with a space, so a positive index means there
                    // are at least two words. The text is split at its first space only: for "cafe
                    // po 1kg", an item must contain both "cafe" and "po 1kg".
                    if(busca.toLowerCase().trim().indexOf(" ")>0){
                    	String palavra1=busca.substring(0, busca.toLowerCase().trim().indexOf(" "));
                    	String palavra2=busca.substring(busca.toLowerCase().trim().indexOf(" ")+1);
                    	
                    	if (item.toString().toLowerCase().contains(palavra1) && item.toString().toLowerCase().contains(palavra2)) {
                    		filtro.add(item);
                    	}                    
                    	
                    }else{
	                    // A single word matches as a substring anywhere in the item's toString,
	                    // ignoring case.
	                    if(item.toString().toLowerCase().contains(busca)) {
	                          
	                        filtro.add(item);
	                    }
                    }
                }
                  
                results.values = filtro;
                results.count = filtro.size();
            }
              
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
        	// From here on, getCount, getItem and getView read the list built in performFiltering.
        	objetos = (ArrayList<ItemFiltro>) results.values;

            notifyDataSetChanged();

        }

		public boolean onLoadClass(Class arg0) {
			return false;
		}
    };
    	
	/**
	 * Both lists start empty, so getCount stays 0 until a filter run publishes results.
	 */
	public MeuAdapter(Context mContext, int layoutId) {
        super(mContext, layoutId);
        this.objetos = new ArrayList<ItemFiltro>();
        this.valoresOriginais = new ArrayList<ItemFiltro>();
        this.mContext = mContext;
        this.layoutId = layoutId;
    }
    
	public String getBusca(){
        return busca;
	}
    
    @Override
    public void add(ItemFiltro item) {
        // Only the full list grows. The visible list and its count stay as they were until the
        // filter runs again.
        valoresOriginais.add(item);
        notifyDataSetChanged();   
    }
    /**
     * Keeps the given list itself, not a copy, as the full list. Later changes the caller makes to
     * it are seen by the next filter run.
     */
    public void setData(List<ItemFiltro> valoresOriginais) {
        this.valoresOriginais = valoresOriginais; 
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {

            return objetos.size();
    }
    
    @Override
    public ItemFiltro getItem(int position) {
    	return objetos.get(position);

    }
    @Override
    public Filter getFilter() {

             return mFilter;

    }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layoutId, null); 
		}
		
		TextView tvDescricao = (TextView)convertView.findViewById(R.id.tv_simple_itemd); 
		tvDescricao.setText(""+objetos.get(position).toString());
		TextView tvDescricao1 = (TextView)convertView.findViewById(R.id.tv_simple_itemd); 
		tvDescricao1.setText(""+objetos.get(position).toString());
		TextView tvDescricao2 = (TextView)convertView.findViewById(R.id.tv_simple_iteme); 
		tvDescricao2.setText(""+objetos.get(position).getEstoque());
		TextView tvDescricao3 = (TextView)convertView.findViewById(R.id.tv_simple_itemp); 
		tvDescricao3.setText(""+objetos.get(position).getPreco());
		
		TextView tvDescricao4 = (TextView)convertView.findViewById(R.id.tv_simple_itemm); 
		tvDescricao4.setText(""+objetos.get(position).getPrecoMedio());
		

		// getComprado and getAdicionado must be non-null, or equalsIgnoreCase throws
		// NullPointerException.
		if (objetos.get(position).getComprado().equalsIgnoreCase("S")){
			tvDescricao.setTextColor(Color.parseColor("#1E90FF"));
		}else{
			tvDescricao.setTextColor(Color.parseColor("#000000"));

		}
		
 		// Rows not marked as added get the border drawable. Below API 16, setBackground is
 		// unavailable, so setBackgroundDrawable is used there.
 		if (objetos.get(position).getAdicionado().equalsIgnoreCase("S")){
			convertView.setBackgroundColor(Color.parseColor("#b2dfdb"));
		}else{
			 if(Build.VERSION.SDK_INT < 16) {
				 //noinspection deprecation
				 convertView.setBackgroundDrawable( ContextCompat.getDrawable(mContext, R.drawable.border ));
			   } else {
				   convertView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border));
			    }	
 		}
 		
 		
		return convertView;
    }
    
    @Override
	public void notifyDataSetChanged() { 

    	super.notifyDataSetChanged();
	}

	/**
	 * Returns the first entry of the full list whose código equals cod, or null when none matches,
	 * even if the entry is filtered out of view.
	 */
	public ItemFiltro getItemCodigo(int cod) {
		ItemFiltro item = null;
        for(int i = 0;i < valoresOriginais.size();i++) {
           if (valoresOriginais.get(i).getCodigo()==cod){
        	   return valoresOriginais.get(i);
           }
        }

		return item;
		
		
	}

	
}

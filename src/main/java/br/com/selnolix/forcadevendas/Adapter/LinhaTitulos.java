/*
 * Fills a list with rows of four text columns in the row_titulos layout, taken from a list of
 * value lists. setDados stores a shallow copy and asks the list to redraw. getView writes the
 * toString of the first four values of each row, reusing recycled row views through a ViewHolder
 * kept in the view tag.
 */
package br.com.selnolix.forcadevendas.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.R;

import java.util.ArrayList;

public class LinhaTitulos extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<ArrayList<Object>> dados;
	
	/**
	 * The clone is shallow: row lists are shared with the caller, but changes to which rows the
	 * caller's outer list holds are ignored until the next setDados.
	 */
	public void setDados(ArrayList<ArrayList<Object>> dados) { //Setando a nova lista
		this.dados = (ArrayList<ArrayList<Object>>) dados.clone(); 	
		notificar();	//Notificando o listview para atualizar visual
	}
		
	public LinhaTitulos(Context context) {
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Tries notifyDataSetChanged at most three times, ending at the first call that succeeds, and
	 * logs only after the third failure.
	 */
	public void notificar() {
		try{	
			notifyDataSetChanged();
		}catch(Exception e){
			try{
				notifyDataSetChanged();	
			}catch (Exception e2){
				try{
					notifyDataSetChanged();	
				}catch (Exception e3){
					Log.w("REP", "Erro notificar lista");
					e3.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * An exception, such as dados still being null before setDados, makes the count 0 instead of
	 * failing.
	 */
	public int getCount() {
		try{
			return dados.size();
		}catch (Exception e){
			return 0;	
		}
	}
	
	/**
	 * Returns the position, not the row's values.
	 */
	public Object getItem(int position) {
		return position;
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder {
		TextView col1;
		TextView col2;
		TextView col3;
		TextView col4;
	}
	
	/**
	 * Values 0 to 3 of each row must exist and be non-null. Rows alternate between white and
	 * transparent by position.
	 */
	@Override
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		//Criando a nossa linha(Mais ainda sem dados apenas LABELS)
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_titulos, null);
			
			holder = new ViewHolder();
			holder.col1 = (TextView) convertView.findViewById(R.id.tv_row_quatro_colunas1);
			holder.col2 = (TextView) convertView.findViewById(R.id.tv_row_quatro_colunas2);
			holder.col3 = (TextView) convertView.findViewById(R.id.tv_row_quatro_colunas3);
			holder.col4 = (TextView) convertView.findViewById(R.id.tv_row_quatro_colunas4);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (position%2==0) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(0);
		}
 
		//Recuperando a lista
		holder.col1.setText((dados.get(position).get(0)).toString());
		holder.col2.setText((dados.get(position).get(1)).toString());
		holder.col3.setText((dados.get(position).get(2)).toString());
		holder.col4.setText((dados.get(position).get(3)).toString());
		
		return convertView;
	}
	
}

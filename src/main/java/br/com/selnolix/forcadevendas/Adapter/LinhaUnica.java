/*
 * Shows one HTML-formatted line per row in the row_unica layout, taken from a list of value lists.
 * setDados keeps a shallow copy and refreshes the list view. getView renders the first value of
 * each row, reusing recycled views through a ViewHolder tag.
 */
package br.com.selnolix.forcadevendas.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.R;

import java.util.ArrayList;

public class LinhaUnica extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<ArrayList<Object>> dados;
	
	/**
	 * Only the outer list is copied, so the caller's row lists stay shared with the adapter.
	 */
	public void setDados(ArrayList<ArrayList<Object>> dados) { //Setando a nova lista
		this.dados = (ArrayList<ArrayList<Object>>) dados.clone(); 	
		notificar();	//Notificando o listview para atualizar visual
	}
		
	public LinhaUnica(Context context) {
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Retries notifyDataSetChanged up to three times and logs if every attempt throws.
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
	 * Returns 0 while dados is still null, because the resulting exception is caught.
	 */
	public int getCount() {
		try{
			return dados.size();
		}catch (Exception e){
			return 0;	
		}
	}
	
	public Object getItem(int position) {
		return position;
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder {
		TextView col1;
	}
	
	/**
	 * Only the first value of each row is read. It must be non-null and is parsed as HTML, so its
	 * tags become styled text.
	 */
	@Override
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		//Criando a nossa linha(Mais ainda sem dados apenas LABELS)
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_unica, null);
			
			holder = new ViewHolder();
			holder.col1 = (TextView) convertView.findViewById(R.id.tv_unica_1);
			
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
		holder.col1.setText(Html.fromHtml((dados.get(position).get(0)).toString()));
		
		return convertView;
	}
	
}

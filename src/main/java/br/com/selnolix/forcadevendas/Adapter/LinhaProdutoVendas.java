/*
 * Shows rows of four text columns in the row_produto_vendas layout, built from a list of value
 * lists. Data enters through setDados, which keeps a shallow copy and refreshes the list view.
 * getView prints the toString of the first four values of each row and reuses recycled views
 * through a ViewHolder tag.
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

public class LinhaProdutoVendas extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<ArrayList<Object>> dados;
	
	/**
	 * clone copies only the outer list. Later adds or removes on the caller's list stay unseen
	 * until setDados runs again, while the inner row lists remain shared.
	 */
	public void setDados(ArrayList<ArrayList<Object>> dados) { //Setando a nova lista
		this.dados = (ArrayList<ArrayList<Object>>) dados.clone(); 	
		notificar();	//Notificando o listview para atualizar visual
	}
		
	public LinhaProdutoVendas(Context context) {
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Calls notifyDataSetChanged up to three times, stopping at the first call that does not
	 * throw, and only logs when all three fail.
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
	 * dados is null until setDados is first called, and the caught exception then makes the count
	 * 0.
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
		TextView col2;
		TextView col3;
		TextView col4;
	}
	
	/**
	 * Each row needs at least four non-null values, because each is turned into text with
	 * toString.
	 */
	@Override
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		//Criando a nossa linha(Mais ainda sem dados apenas LABELS)
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_produto_vendas, null);
			
			holder = new ViewHolder();
			holder.col1 = (TextView) convertView.findViewById(R.id.tv_row_produto_vendas1);
			holder.col2 = (TextView) convertView.findViewById(R.id.tv_row_produto_vendas2);
			holder.col3 = (TextView) convertView.findViewById(R.id.tv_row_produto_vendas3);
			holder.col4 = (TextView) convertView.findViewById(R.id.tv_row_produto_vendas4);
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

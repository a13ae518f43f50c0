/*
 * Renders rows from a list of value lists into the row_quatro_colunas layout, with four text
 * fields and a status icon. setDados keeps a shallow copy and refreshes the list view. getView
 * shows values 0 to 3 as text and reads values 5 to 9 as flags that choose the icon, the
 * description color, the text sizes and the background. Because value 9 is always read, every row
 * must hold at least ten values.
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
import android.widget.ImageView;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.R;

import java.util.ArrayList;

public class QuatroColunas extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<ArrayList<Object>> dados;
	
	public void setDados(ArrayList<ArrayList<Object>> dados) { //Setando a nova lista
		// Only the outer list is copied, so the row lists are still shared with the caller.
		this.dados = (ArrayList<ArrayList<Object>>) dados.clone(); 	
		notificar();	//Notificando o listview para atualizar visual
	}
		
	public QuatroColunas(Context context) {
		mInflater = LayoutInflater.from(context);
	}
	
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
	 * Returns 0 when dados is still null, since the exception is caught.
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
		TextView descricao;
		TextView tipo;
		TextView valor;
		TextView imposto;
		ImageView sincronizar;
	}
	
	@Override
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		//Criando a nossa linha(Mais ainda sem dados apenas LABELS)
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_quatro_colunas, null);
			
			holder = new ViewHolder();
			holder.descricao = (TextView) convertView.findViewById(R.id.tv_row_pedidos_descricao);
			holder.tipo = (TextView) convertView.findViewById(R.id.tv_row_pedidos_tipo);
			holder.valor = (TextView) convertView.findViewById(R.id.tv_row_pedidos_valor);
			holder.imposto = (TextView) convertView.findViewById(R.id.tv_row_pedidos_impostos);
			holder.sincronizar = (ImageView) convertView.findViewById(R.id.im_row_pedidos_exportado);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
 
		//Recuperando a lista
		
		holder.descricao.setText((dados.get(position).get(0)).toString());
		holder.tipo.setText((dados.get(position).get(1)).toString());
		holder.valor.setText((dados.get(position).get(2)).toString());
		// The fourth value is parsed as HTML, while the first three are shown as plain text.
		holder.imposto.setText(Html.fromHtml((dados.get(position).get(3).toString())));
		
		// Se não foi exportado e se não foi faturado/recebido
		if (String.valueOf(dados.get(position).get(5)).equalsIgnoreCase("N")){
			// Value 5 equal to N shows the sincronizar icon. S hides the icon unless value 8 is 0,
			// which shows aguarde instead. Any other value leaves the icon as the recycled view
			// had it.
			holder.sincronizar.setImageResource(R.drawable.sincronizar);
			holder.sincronizar.setVisibility(View.VISIBLE);
		}else if (String.valueOf(dados.get(position).get(5)).equalsIgnoreCase("S")){
			holder.sincronizar.setVisibility(View.INVISIBLE);
			if (String.valueOf(dados.get(position).get(8)).equalsIgnoreCase("0")) {
				holder.sincronizar.setVisibility(View.VISIBLE);
				holder.sincronizar.setImageResource(R.drawable.aguarde);
			}
		}
		
		// This block runs after the one above and overrides it. Any value 8 other than 0 or -2
		// shows the icon, as recebido for -1 and faturado otherwise. For example, value 5 N with
		// value 8 -1 ends on recebido, while value 5 S with value 8 -2 stays hidden.
		if (!String.valueOf(dados.get(position).get(8)).equalsIgnoreCase("0") && 
				(!String.valueOf(dados.get(position).get(8)).equalsIgnoreCase("-2"))){
			holder.sincronizar.setVisibility(View.VISIBLE);
			if (String.valueOf(dados.get(position).get(8)).equalsIgnoreCase("-1")){
				holder.sincronizar.setImageResource(R.drawable.recebido);
			}else{
				holder.sincronizar.setImageResource(R.drawable.faturado);
			}
		}	
		
		// Verifica se está na filial
		if (String.valueOf(dados.get(position).get(6)).equalsIgnoreCase("S")){
			holder.descricao.setTextColor(Color.parseColor("#000000"));
		}else{
			holder.descricao.setTextColor(Color.parseColor("#ff2800"));
		}
		
		// Se é a negociação atual muda as fontes
		if (String.valueOf(dados.get(position).get(7)).equalsIgnoreCase("S")){
			// Sizes are in scaled pixels. Both branches set every size and background because a
			// recycled view keeps the previous row's values, and the marked row is one unit larger
			// throughout.
			holder.descricao.setTextSize(14);
			holder.tipo.setTextSize(14);
			holder.valor.setTextSize(14);
			holder.imposto.setTextSize(12);
			convertView.setBackgroundColor(Color.parseColor("#FFFFCC"));
		}else{
			holder.descricao.setTextSize(13);
			holder.tipo.setTextSize(13);
			holder.valor.setTextSize(13);
			holder.imposto.setTextSize(11);
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));

		}
		
		// For Normal rows the background set just above is replaced by position alone, white for
		// even and the highlight color for odd, whatever value 7 holds.
		if (String.valueOf(dados.get(position).get(9)).equalsIgnoreCase("Normal")){
			if (position%2==0) {
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#FFFFCC"));
			}
		}
 
		return convertView;
	}
	
}

/*
 * Binds a list of Produto objects to product rows, inflating a fresh row_produto view for each
 * position. getView reads every value straight from the list passed to the constructor, so the
 * caller and the adapter share that list. The row background alternates by position and is then
 * overridden for included items. The description is colored by purchase status, the price area
 * switches between a promotional layout and a regular one, and the photo comes from a local file
 * when one exists.
 */
package br.com.selnolix.forcadevendas.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.Entities.Produto;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class LinhaProduto extends ArrayAdapter<Produto> {
	private Context context;
	private ArrayList<Produto> elementos;
	/**
	 * Prices, stock and discount use two decimals, with grouping and decimal separators taken from
	 * the default locale.
	 */
	NumberFormat formatoValor = new DecimalFormat("#,##0.00");
	NumberFormat formatoQtd = new DecimalFormat("#,##0");
	
	public LinhaProduto(Context context, ArrayList<Produto> s) {
		super(context, R.layout.row_produto, s);
		this.context = context;
		this.elementos = s;
	}
	public Produto getItem(int position) {
		return elementos.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so nothing carries over
		// from a previously shown row.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater
				.inflate(R.layout.row_produto, parent, false);
		
		
		TextView tvDescricao = (TextView) rowView.findViewById(R.id.tv_row_produto_descricao);
		TextView tvPreco = (TextView) rowView.findViewById(R.id.tv_row_produto_preco);
		TextView tvPrecoPromocao = (TextView) rowView.findViewById(R.id.tv_row_produto_precop);		
		TextView tvEstoque = (TextView) rowView.findViewById(R.id.tv_row_produto_estoque);
		ImageView ivImagem = (ImageView) rowView.findViewById(R.id.iv_row_produto_imagem);
		TextView tvCodigo = (TextView) rowView.findViewById(R.id.tv_row_produto_codigo);
		TextView tvEmbalagem = (TextView) rowView.findViewById(R.id.tv_row_produto_embalagem);
		TextView tvDesconto = (TextView) rowView.findViewById(R.id.tv_row_produto_desconto);
		TextView tvQtdeComprada  = (TextView) rowView.findViewById(R.id.tv_row_produto_qtde_comprada);
		
		// Even positions are white and odd ones get 0, a fully transparent ARGB color. The
		// included check below can replace either.
		if (position%2==0) {
			rowView.setBackgroundColor(Color.WHITE);
		} else {
			rowView.setBackgroundColor(0);
		}
 
		// getIncluido and getComprado must not be null, or equalsIgnoreCase throws
		// NullPointerException.
		if (elementos.get(position).getIncluido().equalsIgnoreCase("S")){
			rowView.setBackgroundColor(Color.parseColor("#b2dfdb"));
		}
		
		if (elementos.get(position).getComprado().equalsIgnoreCase("S")){
			tvDescricao.setTextColor(Color.parseColor("#1E90FF"));
			tvQtdeComprada.setText("Ult. Compra: "+elementos.get(position).getUltimaCompra());
		}else{
			tvQtdeComprada.setText("");
			tvDescricao.setTextColor(Color.parseColor("#000000"));
		}
		
		tvDescricao.setText(elementos.get(position).getDescricao());
		// Any value above zero counts as a promotion. The struck-through view then shows the
		// regular preço1, and tvPreco shows the promotional price.
		if (elementos.get(position).getPrecoPromocao()>0){
			tvPrecoPromocao.setPaintFlags(tvPrecoPromocao.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			tvPrecoPromocao.setText("*** De R$ "+formatoValor.format(elementos.get(position).getPreco1()));
			tvPreco.setText(" por R$ "+formatoValor.format(elementos.get(position).getPrecoPromocao()));
			
		} else {
			tvPrecoPromocao.setText("");
			// A nonzero qtdeTrib adds the price divided by it after a slash. For example, preço1
			// 10 with qtdeTrib 4 shows 10.00/2.50. A zero qtdeTrib shows the plain price only.
			if (elementos.get(position).getQtdeTrib()!=0){
				tvPreco.setText("R$ "+formatoValor.format(elementos.get(position).getPreco1())+"/"+formatoValor.format(elementos.get(position).getPreco1()/elementos.get(position).getQtdeTrib()));
			}else{
				tvPreco.setText("R$ "+formatoValor.format(elementos.get(position).getPreco1()));
			}
		}
		tvEstoque.setText("Estoque: "+formatoValor.format(elementos.get(position).getEstoque()));

		File imgFile =  Utilitarios.filePath("psi/imagens/"+elementos.get(position).getFoto());
		if(imgFile.exists()){
			Bitmap myBitmap = Utilitarios.decodeURI(imgFile.getAbsolutePath());
			ivImagem.setImageBitmap(myBitmap);

		}else{
			ivImagem.setImageResource(R.drawable.semfoto);

		}
		// A null foto still produces a lookup path ending in "null" above, so this check forces
		// the placeholder image whatever that lookup found.
		if (elementos.get(position).getFoto()==null){
			ivImagem.setImageResource(R.drawable.semfoto);
		}

		tvCodigo.setText(("Código: "+elementos.get(position).getCodigo()));
		tvEmbalagem.setText("Embalagem: "+elementos.get(position).getEmbalagem()+" ("+
				elementos.get(position).getUnidade()+")");
		tvDesconto.setText("("+formatoValor.format(elementos.get(position).getDesconto())+"%)");

		return rowView;
	}
}

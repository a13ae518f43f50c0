/*
 * Renders a list of ProdutoBarras as rows of the row_consulta layout, with alternating white and
 * transparent backgrounds. Each row shows the unit, and the price with two decimals and thousands
 * grouping after an "R$ " prefix. The list passed to the constructor backs both the ArrayAdapter
 * count and getItem, so changes to it show up on the next redraw.
 */
package br.com.selnolix.forcadevendas.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.Entities.ProdutoBarras;
import br.com.selnolix.forcadevendas.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class LinhaBarras extends ArrayAdapter<ProdutoBarras> {
	
	private Context context;
	/**
	 * The pattern "#,##0.00" turns 1234.5 into 1,234.50 under a locale with comma grouping and dot
	 * decimals; the separators themselves follow the default locale.
	 */
	NumberFormat formatoValor = new DecimalFormat("#,##0.00");
	private ArrayList<ProdutoBarras> elementos;

	public LinhaBarras(Context context,ArrayList<ProdutoBarras> elementos) {
			super(context, R.layout.row_consulta, elementos);
			this.context = context;
			this.elementos=elementos;
		}
	    @Override
	    public ProdutoBarras getItem (int position) {
	        return elementos.get(position);
	    }

        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// inflate the layout
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call, and convertView is never reused.
			View linha = inflater.inflate(R.layout.row_consulta, parent, false);
			
			TextView textoUnidade = (TextView) linha.findViewById(R.id.tv_row_quatro_colunas1);
			TextView textoPreco = (TextView) linha.findViewById(R.id.tv_row_quatro_colunas2);

			if (position%2==0)
				linha.setBackgroundColor(Color.WHITE);
			else
				linha.setBackgroundColor(Color.TRANSPARENT);
			
			
			textoUnidade.setText(elementos.get(position).getUnidade());
			textoPreco.setText("R$ " + formatoValor.format(elementos.get(position).getPreco()));
				
			return linha;
		}
}

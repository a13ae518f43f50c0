/*
 * Renders Produto rows in row_carregamento: description, price, current stock, an initial value
 * from getEmbalagem and a loading value from getDesconto, all with two decimals, plus a photo read
 * from local storage. The background alternates by position and is overridden when the product is
 * marked as included, while the description's text color follows the comprado flag. Each call
 * inflates a fresh row and reads fields straight from the list given to the constructor.
 */
package br.com.selnolix.forcadevendas.Adapter;

import android.content.Context;
import android.graphics.Color;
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

public class LinhaCarregamento extends ArrayAdapter<Produto> {
	
	private Context context;
	NumberFormat formatoValor = new DecimalFormat("#,##0.00");
	private ArrayList<Produto> elementos;

	public LinhaCarregamento(Context context,ArrayList<Produto> elementos) {
			super(context, R.layout.row_carregamento, elementos);
			this.context = context;
			this.elementos=elementos;
		}
	    @Override
	    public Produto getItem (int position) {
	        return elementos.get(position);
	    }

        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// inflate the layout
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View linha = inflater.inflate(R.layout.row_carregamento, parent, false);
			
			ImageView imagem = (ImageView) linha.findViewById(R.id.iv_row_carregamento_imagem);
			TextView descricao = (TextView) linha.findViewById(R.id.tv_row_carregamento_descricao);
			TextView atual = (TextView) linha.findViewById(R.id.tv_row_carregamento_atual);
			TextView inicial = (TextView) linha.findViewById(R.id.tv_row_carregamento_inicial);
			TextView preco = (TextView) linha.findViewById(R.id.tv_row_carregamento_preco);
			TextView carregamento = (TextView) linha.findViewById(R.id.tv_row_carregamento_carregamento);
			
	        if (position%2==0)
				linha.setBackgroundColor(Color.WHITE);
			else
				linha.setBackgroundColor(Color.TRANSPARENT);
			
			// This runs after the alternating color, so an included product ("S" in any case) gets
			// the highlight color at any position. getIncluido must be non-null for
			// equalsIgnoreCase to run.
			if (elementos.get(position).getIncluido().equalsIgnoreCase("S"))
	        	linha.setBackgroundColor(Color.parseColor("#b2dfdb"));
	        
	        // comprado has three cases: "S" and "X" each get their own fixed color, and any other
	        // value gets black. The value must be non-null because equalsIgnoreCase is called on
	        // it.
	        if (elementos.get(position).getComprado().equalsIgnoreCase("S"))
	        	descricao.setTextColor(Color.parseColor("#1E90FF")); 
	        else if (elementos.get(position).getComprado().equalsIgnoreCase("X"))
	        	descricao.setTextColor(Color.parseColor("#800000")); 
	        else 
	        	descricao.setTextColor(Color.parseColor("#000000")); 

			descricao.setText(elementos.get(position).getDescricao());
			preco.setText("R$ " + formatoValor.format(elementos.get(position).getPreco1()));
			// Stock uses the same two-decimal pattern, so a stock of 12 shows as "Atual: 12.00".
			atual.setText("Atual: " + formatoValor.format(elementos.get(position).getEstoque()));
			
	        // Photos are looked up by file name in psi/imagens, where the photo download puts them,
	        // with the semfoto image used when the file is absent.
	        File file = Utilitarios.filePath("psi/imagens/" + elementos.get(position).getFoto());
	        if (file.exists()) {
		        imagem.setImageBitmap(Utilitarios.decodeURI(file.getAbsolutePath()));		    
	        } else {
	        	imagem.setImageResource(R.drawable.semfoto);
	        }
		        
        	// This check runs after the file lookup, so a null photo name always ends with the
        	// semfoto image, whatever the lookup above set.
        	if (elementos.get(position).getFoto()==null)
	        	imagem.setImageResource(R.drawable.semfoto);

        	carregamento.setText("Carregamento: " + formatoValor.format(elementos.get(position).getDesconto()));
	        inicial.setText("Inicial: " + formatoValor.format(elementos.get(position).getEmbalagem()));		
	
		return linha;
		}
}

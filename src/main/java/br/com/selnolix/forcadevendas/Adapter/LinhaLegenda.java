/*
 * Renders legend rows in row_legenda. Each row is a list whose value 1 is the text and whose value
 * 0 is a code that picks the icon. A new row view is inflated on every call, and convertView is
 * not reused.
 */
package br.com.selnolix.forcadevendas.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.R;

import java.util.ArrayList;

public class LinhaLegenda extends ArrayAdapter<ArrayList<Object>> {
    private Context context;
    ArrayList<ArrayList<Object>> elementos;

    public LinhaLegenda(Context context, ArrayList<ArrayList<Object>> elementos) {
        super(context, R.layout.row_legenda, elementos);
        this.context = context;
        this.elementos = elementos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // inflate the layout

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View linha = inflater.inflate(R.layout.row_legenda, parent, false);

        ImageView imagem = (ImageView) linha.findViewById(R.id.im_row_legenda_imagem);
        TextView texto = (TextView) linha.findViewById(R.id.tv_row_legenda_texto);

        // The code is compared as text, not as a number. "1000", "2000", "3000" and "4000" pick
        // the sincronizar, aguarde, recebido and faturado icons. Any other code leaves the icon
        // the freshly inflated layout defines.
        if (elementos.get(position).get(0).toString().equalsIgnoreCase("1000"))
            imagem.setImageResource(R.drawable.sincronizar);
        else if (elementos.get(position).get(0).toString().equalsIgnoreCase("2000"))
            imagem.setImageResource(R.drawable.aguarde);
        else if (elementos.get(position).get(0).toString().equalsIgnoreCase("3000"))
            imagem.setImageResource(R.drawable.recebido);
        else if (elementos.get(position).get(0).toString().equalsIgnoreCase("4000"))
            imagem.setImageResource(R.drawable.faturado);

        texto.setText(elementos.get(position).get(1).toString());

        return linha;
    }
}

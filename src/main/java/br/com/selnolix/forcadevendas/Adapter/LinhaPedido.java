/*
 * Shows order rows, each an ArrayList<Object> read by index up to 15, so every row needs at least
 * 16 entries. Column 1 joins indices 4 and 0, plus index 15 in brackets when it is not empty.
 * Index 3 is a one-letter type code turned into a word, and indices 1, 2 and 5–7 are copied as
 * text. setDados copies the outer list and redraws through notificar. getView reuses inflated rows
 * via a ViewHolder tag.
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

public class LinhaPedido extends BaseAdapter {
    private ArrayList<ArrayList<Object>> dados;
    private LayoutInflater mInflater;

    public void setDados(ArrayList<ArrayList<Object>> novosDados){
        // clone is shallow: the caller's inner row lists remain shared, but the outer list is
        // private from here on.
        this.dados = (ArrayList<ArrayList<Object>>) novosDados.clone();
        notificar();
    }


    public LinhaPedido(Context contexto)
    {
        mInflater = LayoutInflater.from(contexto);
    }

    /**
     * Up to three notifyDataSetChanged attempts, each made only if the one before threw. The final
     * failure is logged, not rethrown.
     */
    public void notificar() {
        try{
            notifyDataSetChanged();
        }catch (Exception e){
            try{
                notifyDataSetChanged();
            }catch (Exception e2){
                try{
                    notifyDataSetChanged();
                }catch (Exception e3){
                    Log.w("REP","Erro notificar lista");
                    e3.printStackTrace();
                }
            }
        }
    }


    @Override
    public int getCount() {
        try{
            return dados.size();
        }catch (Exception e){
            // Returned while dados is null, before the first setDados.
            return 0;
        }
    }

    @Override
    public Object getItem(int codigo_linha) {
        // Gives back the position, not the row.
        return codigo_linha;
    }

    @Override
    public long getItemId(int codigo_linha) {
        return codigo_linha;
    }

    @Override
    public View getView(int codigo_linha, View view, ViewGroup viewGroup) {

        ViewHolder holder;


        if (view == null) {
            view = mInflater.inflate(R.layout.row_pedido, null);

            holder = new ViewHolder();
            holder.col1  = (TextView) view.findViewById(R.id.tv_row_pedidos_colunas1);
            holder.col2  = (TextView) view.findViewById(R.id.tv_row_pedidos_colunas2);
            holder.col3  = (TextView) view.findViewById(R.id.tv_row_pedidos_colunas3);
            holder.col4  = (TextView) view.findViewById(R.id.tv_row_pedidos_colunas4);
            holder.col5  = (TextView) view.findViewById(R.id.tv_row_pedidos_colunas5);
            holder.col6  = (TextView) view.findViewById(R.id.tv_row_pedidos_colunas6);
            holder.col7  = (TextView) view.findViewById(R.id.tv_row_pedidos_colunas7);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Even positions are white and odd ones transparent. Setting both keeps recycled rows from
        // carrying the wrong color.
        if (((codigo_linha % 2) == 0)) {
            view.setBackgroundColor(Color.WHITE);
        }
        else {
            view.setBackgroundColor(0);
        }

        // For example, index 4 "12", index 0 "ABC" and index 15 "X" give "12 - ABC [X]". With an
        // empty index 15 the result is just "12 - ABC".
        if (!dados.get(codigo_linha).get(15).toString().equalsIgnoreCase("")) {
            holder.col1.setText(dados.get(codigo_linha).get(4).toString() + " - " + dados.get(codigo_linha).get(0).toString() + " [" + dados.get(codigo_linha).get(15).toString() + "]");
        }
        else {
            holder.col1.setText(dados.get(codigo_linha).get(4).toString() + " - " + dados.get(codigo_linha).get(0).toString());
        }
        holder.col2.setText(dados.get(codigo_linha).get(1).toString());
        holder.col3.setText(dados.get(codigo_linha).get(2).toString());
        // Matching ignores case. A code other than V, B, T, O, R or C gives an empty label, which
        // also clears text left in a recycled row.
        if (dados.get(codigo_linha).get(3).toString().equalsIgnoreCase("V")) {
            holder.col4.setText("Venda");
        }
        else if (dados.get(codigo_linha).get(3).toString().equalsIgnoreCase("B")){
            holder.col4.setText("Bonif.");
        }
        else if (dados.get(codigo_linha).get(3).toString().equalsIgnoreCase("T")){
            holder.col4.setText("Troca");
        }
        else if (dados.get(codigo_linha).get(3).toString().equalsIgnoreCase("O")){
            holder.col4.setText("Orçamento");
        }
        else if (dados.get(codigo_linha).get(3).toString().equalsIgnoreCase("R")){
            holder.col4.setText("Retorno");
        }
        else if (dados.get(codigo_linha).get(3).toString().equalsIgnoreCase("C")) {
            holder.col4.setText("Carregamento");
        }
        else {
            holder.col4.setText("");
        }

        // Indices 5–7 are copied as text without changes.
        holder.col5.setText(dados.get(codigo_linha).get(5).toString());
        holder.col6.setText(dados.get(codigo_linha).get(6).toString());
        holder.col7.setText(dados.get(codigo_linha).get(7).toString());

        return view;
    }
    /**
     * Holds the seven text views found at inflation, reused whenever the row is recycled.
     */
    static class ViewHolder {
        TextView col1;
        TextView col2;
        TextView col3;
        TextView col4;
        TextView col5;
        TextView col6;
        TextView col7;
    }
}

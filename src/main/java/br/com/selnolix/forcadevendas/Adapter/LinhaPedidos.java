/*
 * Shows a two-column list from indices 0 and 1 of each row list. Index 2 marks "PEDIDO" rows,
 * which are drawn in bold. setDados copies the outer list and calls notificar to redraw, and
 * getCount is zero until then. getView recycles rows through a ViewHolder tag.
 */
package br.com.selnolix.forcadevendas.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.R;

import java.util.ArrayList;

public class LinhaPedidos extends BaseAdapter {
    private ArrayList<ArrayList<Object>> dados;
    private LayoutInflater mInflater;

    public void setDados(ArrayList<ArrayList<Object>> novosDados){
        // Shallow copy: the outer list is private, while the row lists inside are still the
        // caller's.
        this.dados = (ArrayList<ArrayList<Object>>) novosDados.clone();
        notificar();
    }


    public LinhaPedidos(Context contexto)
    {
        mInflater = LayoutInflater.from(contexto);
    }

    /**
     * notifyDataSetChanged is retried up to three times, and only when it throws. The last error
     * is logged.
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
            // dados is null before setDados, so zero rows are reported.
            return 0;
        }
    }

    @Override
    public Object getItem(int codigo_linha) {
        // The position is the item; callers keep their own data.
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
            view = mInflater.inflate(R.layout.row_pedidos, null);

            holder = new ViewHolder();
            holder.col1  = (TextView) view.findViewById(R.id.tv_row_pedidos1);
            holder.col2  = (TextView) view.findViewById(R.id.tv_row_pedidos2);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Even positions are white and odd ones transparent; both are needed because views are
        // reused.
        if (((codigo_linha % 2) == 0)) {
            view.setBackgroundColor(Color.WHITE);
        }
        else {
            view.setBackgroundColor(0);
        }


        holder.col1.setText(dados.get(codigo_linha).get(0).toString());
        holder.col2.setText(dados.get(codigo_linha).get(1).toString());

        // "PEDIDO" is matched ignoring case. Other rows are set back to normal explicitly because
        // a recycled view may still be bold.
        if (dados.get(codigo_linha).get(2).toString().equalsIgnoreCase("PEDIDO")){
            holder.col1.setTypeface(null, Typeface.BOLD);
            holder.col2.setTypeface(null, Typeface.BOLD);
        }else{
            holder.col1.setTypeface(null, Typeface.NORMAL);
            holder.col2.setTypeface(null, Typeface.NORMAL);
        }

        return view;
    }
    /**
     * Caches the two text views so rebinding avoids findViewById.
     */
    static class ViewHolder {
        TextView col1;
        TextView col2;
    }
}

/*
 * Shows installment rows as three text columns, taken from indices 0–2 of each row list, with
 * alternating backgrounds. setDados copies the outer list and calls notificar to redraw. getCount
 * returns zero until data has been set. Rows are recycled through a ViewHolder stored in the view
 * tag.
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

public class LinhaParcelas extends BaseAdapter {
    private ArrayList<ArrayList<Object>> dados;
    private LayoutInflater mInflater;

    public void setDados(ArrayList<ArrayList<Object>> novosDados){
        // Only the outer list is copied; the row lists inside are still shared with the caller.
        this.dados = (ArrayList<ArrayList<Object>>) novosDados.clone();
        notificar();
    }


    public LinhaParcelas(Context contexto)
    {
        mInflater = LayoutInflater.from(contexto);
    }

    /**
     * Tries notifyDataSetChanged up to three times when it throws, then only logs the failure.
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
            // Throws while dados is null, so the catch below reports zero rows before setDados.
            return dados.size();
        }catch (Exception e){
            return 0;
        }
    }

    @Override
    public Object getItem(int codigo_linha) {
        // Both item and id are the position; there is no lookup into dados.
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
            view = mInflater.inflate(R.layout.row_parcelas, null);

            holder = new ViewHolder();
            holder.col1  = (TextView) view.findViewById(R.id.tv_row_quatro_colunas1);
            holder.col2  = (TextView) view.findViewById(R.id.tv_row_quatro_colunas2);
            holder.col3  = (TextView) view.findViewById(R.id.tv_row_quatro_colunas3);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Even positions are transparent and odd ones use a fixed color. Both branches are needed
        // so recycled rows are repainted.
        if (((codigo_linha % 2) == 0)) {
            view.setBackgroundColor(0);
        }
        else {
            view.setBackgroundColor(Color.parseColor("#B0D5A2"));
        }


        // Each row must hold at least three entries for these lookups.
        holder.col1.setText(dados.get(codigo_linha).get(0).toString());
        holder.col2.setText(dados.get(codigo_linha).get(1).toString());
        holder.col3.setText(dados.get(codigo_linha).get(2).toString());

        return view;
    }
    static class ViewHolder {
        TextView col1;
        TextView col2;
        TextView col3;
    }
}

/*
 * Shows NF-e and order rows in a list, reading each row (an ArrayList<Object>) by index. Entries
 * 0–4 become text. Entry 4 also picks the status color, entry 5 picks the sync icon, and entry 6
 * picks the number label and, for non-"E" rows, overrides that color. setDados swaps in new data
 * and calls notificar to redraw. getView reuses inflated rows through a ViewHolder tag, so each
 * bind must set every color, image and label again. Until setDados runs, getCount reports zero
 * rows.
 */
package br.com.selnolix.forcadevendas.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.R;

import java.util.ArrayList;

public class LinhaNFe extends BaseAdapter {
    private ArrayList<ArrayList<Object>> dados;
    private LayoutInflater mInflater;

    public void setDados(ArrayList<ArrayList<Object>> novosDados){
        // clone copies only the outer list. Rows added or removed in the caller's list later are
        // not seen until setDados is called again, while the inner row lists stay shared.
        this.dados = (ArrayList<ArrayList<Object>>) novosDados.clone();
        notificar();
    }


    public LinhaNFe(Context contexto)
    {
        mInflater = LayoutInflater.from(contexto);
    }

    /**
     * Calls notifyDataSetChanged up to three times, trying again only when the previous call
     * threw. If the third call also fails, the error is logged and not propagated.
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
            return 0;
        }
    }

    @Override
    public Object getItem(int codigo_linha) {
        // Returns the position itself, not the row data, so callers must index their own copy of
        // the list.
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
            view = mInflater.inflate(R.layout.row_nfe, null);

            holder = new ViewHolder();
            holder.col1  = (TextView) view.findViewById(R.id.tv_row_nfe_colunas1);
            holder.col2  = (TextView) view.findViewById(R.id.tv_row_nfe_colunas2);
            holder.col3  = (TextView) view.findViewById(R.id.tv_row_nfe_colunas3);
            holder.col4  = (TextView) view.findViewById(R.id.tv_row_nfe_colunas4);
            holder.col5  = (TextView) view.findViewById(R.id.tv_row_nfe_colunas5);
            holder.col6  = (ImageView) view.findViewById(R.id.img_row_nfe_colunas6);
            holder.col7  = (TextView) view.findViewById(R.id.tv_row_nfe_tipo);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Even positions are white and odd ones transparent (0). Both branches are needed because
        // a recycled row would otherwise keep the color of its previous position.
        if (((codigo_linha % 2) == 0)) {
            view.setBackgroundColor(Color.WHITE);
        }
        else {
            view.setBackgroundColor(0);
        }

        // Any text at index 4 other than the authorization message (case ignored) turns the status
        // red.
        if (!dados.get(codigo_linha).get(4).toString().equalsIgnoreCase("Autorizado o uso da NF-e")) {
            holder.col5.setTextColor(Color.RED);
        } else {
            holder.col5.setTextColor(Color.parseColor("#1ABC9C"));
        }

        if (dados.get(codigo_linha).get(5).toString().equalsIgnoreCase("Exportado")) {
            holder.col6.setImageResource(0);
        } else {
            holder.col6.setImageResource(R.drawable.sincronizar);
        }

        // Must run after the status color: for every row whose type at index 6 is not "E", it
        // replaces that color. Only "E" rows keep the red or authorized color.
        if (!dados.get(codigo_linha).get(6).toString().equalsIgnoreCase("E")) {
            //Pedido
            holder.col5.setTextColor(Color.parseColor("#303F9F"));
            holder.col7.setText("Ped. Nº:");
        } else {
            holder.col7.setText("NF-e Nº:");
        }


        holder.col1.setText(dados.get(codigo_linha).get(0).toString());
        holder.col2.setText(dados.get(codigo_linha).get(1).toString());
        holder.col3.setText(dados.get(codigo_linha).get(2).toString());
        holder.col4.setText(dados.get(codigo_linha).get(3).toString());
        holder.col5.setText(dados.get(codigo_linha).get(4).toString());

        return view;
    }
    /**
     * Keeps the views found once at inflation so that rebinding a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView col1;
        TextView col2;
        TextView col3;
        TextView col4;
        TextView col5;
        ImageView col6;
        TextView col7;
    }
}

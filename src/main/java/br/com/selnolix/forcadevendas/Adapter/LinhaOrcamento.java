/*
 * Shows budget rows in a list, reading indices 0–6 of each row list. Indices 0–3, 5 and 6 are
 * copied as text, and index 4 is an "S" flag that picks both the status text and the icon. Data
 * arrives through setDados, which copies the outer list and redraws through notificar; getCount is
 * zero until then. getView reuses rows via a ViewHolder tag and rewrites every field on each bind.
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

public class LinhaOrcamento extends BaseAdapter {
    private ArrayList<ArrayList<Object>> dados;
    private LayoutInflater mInflater;

    public void setDados(ArrayList<ArrayList<Object>> novosDados){
        // Shallow copy: later additions or removals in the caller's outer list are not seen until
        // setDados is called again.
        this.dados = (ArrayList<ArrayList<Object>>) novosDados.clone();
        notificar();
    }


    public LinhaOrcamento(Context contexto)
    {
        mInflater = LayoutInflater.from(contexto);

    }

    /**
     * Retries notifyDataSetChanged up to three times, only after an exception, then logs the last
     * failure instead of throwing.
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
            // Covers the null dados before the first setDados, so an empty list is shown.
            return 0;
        }
    }

    @Override
    public Object getItem(int codigo_linha) {
        // The position doubles as item and id; no row object is returned.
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
            view = mInflater.inflate(R.layout.row_orcamento, null);

            holder = new ViewHolder();
            holder.col1  = (TextView) view.findViewById(R.id.tv_row_orcamento_nome);
            holder.col2  = (TextView) view.findViewById(R.id.tv_row_orcamento_numero);
            holder.col3  = (TextView) view.findViewById(R.id.tv_row_orcamento_data);
            holder.col4  = (TextView) view.findViewById(R.id.tv_row_orcamento_total);
            holder.col5  = (TextView) view.findViewById(R.id.tv_row_orcamento_status);
            holder.col6  = (TextView) view.findViewById(R.id.tv_row_orcamento_condicao);
            holder.col7  = (TextView) view.findViewById(R.id.tv_row_orcamento_banco);
            holder.col8  = (ImageView) view.findViewById(R.id.img_row_orcamento);

            view.setTag(holder);
        } else {
            // recuperamos a Views já construidas
            holder = (ViewHolder) view.getTag();
        }

        // Even positions are transparent and odd ones white. Both are set explicitly so recycled
        // rows do not keep an old background.
        if (((codigo_linha % 2) == 0)) {
            view.setBackgroundColor(0);
        }
        else {
            view.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        // Prints index 0 of the row to standard output on every bind, including each time a row
        // scrolls back into view.
        System.out.println(dados.get(codigo_linha).get(0).toString());
        holder.col1.setText(dados.get(codigo_linha).get(0).toString());
        holder.col2.setText(dados.get(codigo_linha).get(1).toString());
        holder.col3.setText(dados.get(codigo_linha).get(2).toString());
        holder.col4.setText(dados.get(codigo_linha).get(3).toString());

        // Only "S" (either case) counts as finished. Any other value, including empty text, shows
        // "Em aberto" with the cancel icon.
        if (dados.get(codigo_linha).get(4).toString().equalsIgnoreCase("S")){
            holder.col5.setText("Finalizado");
            holder.col8.setImageResource(R.drawable.recebido);
        }else{
            holder.col8.setImageResource(R.drawable.cancelar);
            holder.col5.setText("Em aberto");
        }
        holder.col6.setText(dados.get(codigo_linha).get(5).toString());
        holder.col7.setText(dados.get(codigo_linha).get(6).toString());


        return view;
    }
    /**
     * Caches the eight views of a row layout in the view's tag to avoid repeated lookups.
     */
    static class ViewHolder {
        TextView col1;
        TextView col2;
        TextView col3;
        TextView col4;
        TextView col5;
        TextView col6;
        TextView col7;
        ImageView col8;

    }
}

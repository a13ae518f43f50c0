/*
 * Shows rows whose first six values fill six text columns in order, on alternating white and
 * transparent backgrounds. setDados replaces the shown data with a copy of the outer list and asks
 * for a redraw, and getCount returns zero until the first call. Row views are recycled through a
 * ViewHolder stored as the tag, so only the first inflation of a view looks up its six TextViews.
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

public class LinhaExtratoProduto extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<ArrayList<Object>> dados;
    static class ViewHolder
    {
        TextView col1,col2,col3,col4,col5,col6;
    }

    /**
     * Only the outer list is cloned. Adding or removing rows in the caller's list afterwards has
     * no effect here, but the row lists themselves are shared.
     */
    public void setDados(ArrayList<ArrayList<Object>> _dados)
    {
        dados = (ArrayList<ArrayList<Object>>)_dados.clone();
        notificar();
    }

    public LinhaExtratoProduto(Context context)
    {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * notifyDataSetChanged is tried up to three times, and the first call that does not throw ends
     * the sequence. A third failure only logs a warning under REP and prints the stack trace.
     */
    public void notificar() {
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            try
            {
                notifyDataSetChanged();
            }
            catch (Exception e2)
            {
                try
                {
                    notifyDataSetChanged();
                }
                catch (Exception ee2)
                {
                    Log.w("REP","Erro notificar lista");
                    ee2.printStackTrace();
                }
            }
        }
    }

    public int getCount()
    {
        try
        {
            // dados is null until setDados runs; that exception is caught and 0 is returned.
            return dados.size();
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    public Object getItem(int position)
    {
        // Gives back the index, not the row, so getItem(4) returns 4.
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = mInflater.inflate(
                    R.layout.row_extrato_produto, null);

            holder = new ViewHolder();
            holder.col1 = ((TextView) convertView.findViewById(R.id.tv_row_extrato_produto_colunas1));
            holder.col2 = ((TextView) convertView.findViewById(R.id.tv_row_extrato_produto_colunas2));
            holder.col3 = ((TextView) convertView.findViewById(R.id.tv_row_extrato_produto_colunas3));
            holder.col4 = ((TextView) convertView.findViewById(R.id.tv_row_extrato_produto_colunas4));
            holder.col5 = ((TextView) convertView.findViewById(R.id.tv_row_extrato_produto_colunas5));
            holder.col6 = ((TextView) convertView.findViewById(R.id.tv_row_extrato_produto_colunas6));

            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder)convertView.getTag();

        if (position % 2 == 0) convertView.setBackgroundColor(Color.WHITE);
        else convertView.setBackgroundColor(Color.TRANSPARENT);

        // Every row must hold at least six entries, and none of them may be null, since toString
        // is called on each.
        holder.col1.setText(dados.get(position).get(0).toString());
        holder.col2.setText(dados.get(position).get(1).toString());
        holder.col3.setText(dados.get(position).get(2).toString());
        holder.col4.setText(dados.get(position).get(3).toString());
        holder.col5.setText(dados.get(position).get(4).toString());
        holder.col6.setText(dados.get(position).get(5).toString());

        return convertView;
    }
}

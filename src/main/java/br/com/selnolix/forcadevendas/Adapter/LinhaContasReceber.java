/*
 * Lists receivable entries from a list of rows. Values 0 to 4 fill the cliente, nota, vencimento,
 * parcela and valor columns. Value 5 is a flag that turns all five texts red when it equals "S" in
 * any case. setDados copies the outer list and requests a redraw, getCount stays zero until then,
 * and views are recycled through a ViewHolder, so text colors must be reset on every call.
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

public class LinhaContasReceber extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<ArrayList<Object>> dados;
    static class ViewHolder
    {
        TextView col1,col2,col3,col4,col5;
    }

    /**
     * Shallow copy: the adapter keeps its own outer list, but each row list is still the caller's
     * object.
     */
    public void setDados(ArrayList<ArrayList<Object>> _dados)
    {
        dados = (ArrayList<ArrayList<Object>>)_dados.clone();
        notificar();
    }

    public LinhaContasReceber(Context context)
    {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Calls notifyDataSetChanged up to three times and stops at the first success. If every
     * attempt throws, only a warning under REP and a printed stack trace follow.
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
            // A null dados before the first setDados is caught, and 0 rows are reported.
            return dados.size();
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    public Object getItem(int position)
    {
        // Returns the position index instead of the row data.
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
                    R.layout.row_contas_receber, null);

            holder = new ViewHolder();
            holder.col1 = ((TextView) convertView.findViewById(R.id.tv_contas_receber_cliente));
            holder.col2 = ((TextView) convertView.findViewById(R.id.tv_contas_receber_nota));
            holder.col3 = ((TextView) convertView.findViewById(R.id.tv_contas_receber_vencimento));
            holder.col4 = ((TextView) convertView.findViewById(R.id.tv_contas_receber_parcela));
            holder.col5 = ((TextView) convertView.findViewById(R.id.tv_contas_receber_valor));

            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder)convertView.getTag();

        if (position % 2 == 0) convertView.setBackgroundColor(Color.WHITE);
        else convertView.setBackgroundColor(Color.TRANSPARENT);

        // Both branches set all five colors because a recycled view keeps the colors of the row it
        // last showed. For example, if row 3 is flagged "s" and shown red, then reusing its view
        // for an unflagged row turns it black again here. Without the else branch, that row would
        // stay red.
        if (dados.get(position).get(5).toString().equalsIgnoreCase("S"))
        {
            holder.col1.setTextColor(Color.RED);
            holder.col2.setTextColor(Color.RED);
            holder.col3.setTextColor(Color.RED);
            holder.col4.setTextColor(Color.RED);
            holder.col5.setTextColor(Color.RED);
        }
        else
        {
            holder.col1.setTextColor(Color.BLACK);
            holder.col2.setTextColor(Color.BLACK);
            holder.col3.setTextColor(Color.BLACK);
            holder.col4.setTextColor(Color.BLACK);
            holder.col5.setTextColor(Color.BLACK);
        }

        // Each row needs at least six entries, because index 5 is read above; none of the first
        // five may be null, because toString is called on each.
        holder.col1.setText(dados.get(position).get(0).toString());
        holder.col2.setText(dados.get(position).get(1).toString());
        holder.col3.setText(dados.get(position).get(2).toString());
        holder.col4.setText(dados.get(position).get(3).toString());
        holder.col5.setText(dados.get(position).get(4).toString());

        return convertView;
    }
}

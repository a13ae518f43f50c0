/*
 * Displays client rows from a list of rows, each row being a list of values addressed by position.
 * Indexes 0, 1 and 3 to 8 fill text columns, index 2 picks a status icon, and index 10 fills the
 * last column, so each row needs at least 11 entries. setDados copies the outer list and asks the
 * list view to redraw, and getCount reports zero until it is called. Views are recycled through a
 * ViewHolder stored as the row's tag, so every column has to be set again on every call.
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

public class LinhaCliente extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<ArrayList<Object>> dados;
    /**
     * Caches a row's child views so recycled rows skip findViewById. The field numbers do not
     * match the layout ids: col1 is tv_row_quatro_colunas2, col9 is tv_row_quatro_colunas1, and
     * col3 is the status ImageView.
     */
    static class ViewHolder
    {
        TextView col1,col2,col4,col5,col6,col7,col8,col9,col10;
        ImageView col3;
    }

    public void setDados(ArrayList<ArrayList<Object>> _dados)
    {
        // clone copies only the outer list. Later adds or removes on the caller's list do not
        // change what is shown, but the inner row lists are shared with the caller.
        dados = (ArrayList<ArrayList<Object>>)_dados.clone();
        notificar();
    }

    public LinhaCliente(Context context)
    {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Calls notifyDataSetChanged up to three times and stops at the first call that does not
     * throw. If all three throw, a warning is logged under the tag REP and the stack trace is
     * printed.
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
            // dados is null until setDados runs; the resulting exception is caught here and the
            // list reports 0 rows.
            return dados.size();
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    public Object getItem(int position)
    {
        // Returns the position itself as an Integer, not the row data.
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
                    R.layout.row_cliente, null);

            holder = new ViewHolder();
            holder.col1 = ((TextView) convertView.findViewById(R.id.tv_row_quatro_colunas2));
            holder.col2 = ((TextView) convertView.findViewById(R.id.tv_row_quatro_colunas3));
            holder.col3 = ((ImageView) convertView.findViewById(R.id.img_row_quatro_colunas4));
            holder.col4 = ((TextView) convertView.findViewById(R.id.tv_row_quatro_colunas5));
            holder.col5 = ((TextView) convertView.findViewById(R.id.tv_row_quatro_colunas6));
            holder.col6 = ((TextView) convertView.findViewById(R.id.tv_row_quatro_colunas7));
            holder.col7 = ((TextView) convertView.findViewById(R.id.tv_row_quatro_colunas8));
            holder.col8 = ((TextView) convertView.findViewById(R.id.tv_row_quatro_colunas9));
            holder.col9 = ((TextView) convertView.findViewById(R.id.tv_row_quatro_colunas1));
            holder.col10 = ((TextView) convertView.findViewById(R.id.tv_row_quatro_colunas10));

            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder)convertView.getTag();

        if (position % 2 == 0) convertView.setBackgroundColor(Color.WHITE);
        else convertView.setBackgroundColor(Color.TRANSPARENT);

        // The status text is trimmed and compared ignoring case, so " ok " gets the ok icon.
        // Unknown values set resource 0, which clears the image so that a recycled row drops its
        // earlier icon.
        if (dados.get(position).get(2).toString().trim().equalsIgnoreCase("OK")) holder.col3.setImageResource(R.drawable.ok);
        else if (dados.get(position).get(2).toString().trim().equalsIgnoreCase("NAO")) holder.col3.setImageResource(R.drawable.no);
        else if (dados.get(position).get(2).toString().trim().equalsIgnoreCase("BLQ")) holder.col3.setImageResource(R.drawable.cancelar);
        else if (dados.get(position).get(2).toString().trim().equalsIgnoreCase("AVS")) holder.col3.setImageResource(R.drawable.alert);
        else if (dados.get(position).get(2).toString().trim().equalsIgnoreCase("EXP")) holder.col3.setImageResource(R.drawable.aguarde);
        else holder.col3.setImageResource(0);

        holder.col1.setText(dados.get(position).get(0).toString());
        holder.col2.setText(dados.get(position).get(1).toString());
        holder.col4.setText(dados.get(position).get(3).toString());
        holder.col5.setText(dados.get(position).get(4).toString());
        holder.col6.setText(dados.get(position).get(5).toString());
        holder.col7.setText(dados.get(position).get(6).toString());
        holder.col8.setText(dados.get(position).get(7).toString());
        holder.col9.setText(dados.get(position).get(8).toString());
        holder.col10.setText(dados.get(position).get(10).toString());

        return convertView;
    }
}

/*
 * Shows two-column rows from a list of rows: value 0 as plain text, and value 1 parsed as HTML so
 * that the second column can carry markup. setDados copies the outer list and triggers a redraw,
 * and getCount is zero until then. Row views are recycled through a ViewHolder kept as each view's
 * tag, so only the first inflation looks up the two TextViews.
 */
package br.com.selnolix.forcadevendas.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.R;

import java.util.ArrayList;

public class LinhaConsulta extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<ArrayList<Object>> dados;
    static class ViewHolder
    {
        TextView col1,col2;
    }

    public void setDados(ArrayList<ArrayList<Object>> _dados)
    {
        dados = (ArrayList<ArrayList<Object>>)_dados.clone();
        notificar();
    }

    public LinhaConsulta(Context context)
    {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Calls notifyDataSetChanged up to three times, and the first call that succeeds ends the
     * sequence. After three failures, only a warning under REP and a printed stack trace remain.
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
            // Before setDados, dados is null; the exception is caught and 0 is returned, so the
            // list shows empty.
            return dados.size();
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * Returns the index, not the row.
     */
    public Object getItem(int position)
    {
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
                    R.layout.row_consulta, null);

            holder = new ViewHolder();
            holder.col1 = ((TextView) convertView.findViewById(R.id.tv_row_quatro_colunas1));
            holder.col2 = ((TextView) convertView.findViewById(R.id.tv_row_quatro_colunas2));

            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder)convertView.getTag();

        if (position % 2 == 0) convertView.setBackgroundColor(Color.WHITE);
        else convertView.setBackgroundColor(Color.TRANSPARENT);

        holder.col1.setText(dados.get(position).get(0).toString());
        // From API 24 on, the overload with flags is used in compact mode, which separates block
        // elements with single line breaks. Older versions use the single-argument form.
        if (Build.VERSION.SDK_INT>=24)
            holder.col2.setText(Html.fromHtml(dados.get(position).get(1).toString(), Html.FROM_HTML_MODE_COMPACT));
        else
            holder.col2.setText(Html.fromHtml(dados.get(position).get(1).toString()));

        return convertView;
    }
}

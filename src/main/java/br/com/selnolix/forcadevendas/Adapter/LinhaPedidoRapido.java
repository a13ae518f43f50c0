/*
 * Shows products for quick ordering, each with description, value, stock, image and code, plus a
 * quantity field with plus and minus buttons. Quantities typed per product are kept in
 * quantidades, keyed by the code at index 4. Because of this they survive row recycling, and
 * setDados does not clear them. The buttons and text watcher are attached once, when a row is
 * inflated. They act on the shared holder, whose codigo is refreshed on every bind, so they always
 * apply to the product currently shown.
 */
package br.com.selnolix.forcadevendas.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.util.ArrayList;
import java.util.HashMap;

public class LinhaPedidoRapido extends BaseAdapter {
    private ArrayList<ArrayList<Object>> dados;
    private LayoutInflater mInflater;
    // Quantity typed for each product, keyed by the product code at index 4.
    private HashMap<String, String> quantidades = new HashMap<String, String>();

    public void setDados(ArrayList<ArrayList<Object>> novosDados){
        // Only the outer list is cloned. quantidades is left alone, so typed amounts remain for
        // codes that are still in the new data.
        this.dados = (ArrayList<ArrayList<Object>>) novosDados.clone();
        notificar();
    }


    public LinhaPedidoRapido(Context contexto)
    {
        mInflater = LayoutInflater.from(contexto);
    }

    /**
     * Retries notifyDataSetChanged at most three times after exceptions, then logs instead of
     * throwing.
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
            // Covers dados being null before setDados, giving an empty list.
            return 0;
        }
    }

    @Override
    public Object getItem(int codigo_linha) {
        // Position is returned as both item and id.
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
            view = mInflater.inflate(R.layout.row_pedido_rapido, null);

            holder = new ViewHolder();
            holder.col1  = (TextView) view.findViewById(R.id.tv_row_pedido_rapido_descricao);
            holder.col2  = (TextView) view.findViewById(R.id.tv_row_pedido_rapido_valor);
            holder.col3  = (TextView) view.findViewById(R.id.tv_row_pedido_rapido_estoque);
            holder.col4  = (ImageView) view.findViewById(R.id.iv_row_pedido_rapido_imagem);
            holder.col5  = (TextView) view.findViewById(R.id.tv_row_pedido_rapido_codigo);

            holder.mais = (Button) view.findViewById(R.id.bt_row_pedido_rapido_mais);
            holder.menos = (Button) view.findViewById(R.id.bt_row_pedido_rapido_menos);

            holder.qtde = (EditText) view.findViewById(R.id.et_row_pedido_rapido_quantidade);

            // Final copy for the anonymous listeners. Since the holder object is reused across
            // binds, the listeners see its current qtde and codigo.
            final ViewHolder holderLinha = holder;

            holder.mais.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The "0" prefix lets empty text parse: "" becomes "0", which gives 0 and
                    // displays "1", and "7" becomes "07", which gives 7 and displays "8". setText
                    // then fires the watcher, which stores the new value.
                    int qtde = Integer.parseInt("0" + holderLinha.qtde.getText().toString());
                    qtde += 1;
                    holderLinha.qtde.setText("" + qtde);
                }
            });

            holder.menos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int qtde = Integer.parseInt("0" + holderLinha.qtde.getText());
                    // Stops at zero, so the minus button never produces a negative quantity.
                    if (qtde > 0) {
                        qtde -= 1;
                        holderLinha.qtde.setText("" + qtde);
                    }
                }
            });


            holder.qtde.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Skips storing while codigo is still null, before the holder's first bind.
                    if (holderLinha.codigo != null) {
                        quantidades.put(holderLinha.codigo, s.toString());
                    }
                }
            });

                    // Quantity typed into the EditText is kept per product code and restored
                    // when the view is rebound to another position.
                    view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Even positions are white and odd ones transparent, set both ways for recycled rows.
        if (((codigo_linha % 2) == 0)) {
            view.setBackgroundColor(Color.WHITE);
        }
        else {
            view.setBackgroundColor(0);
        }


        holder.col1.setText(dados.get(codigo_linha).get(0).toString());
        holder.col2.setText(dados.get(codigo_linha).get(1).toString());
        holder.col3.setText(dados.get(codigo_linha).get(2).toString());

        // A null image entry shows the semfoto placeholder. Otherwise the text at index 3 is
        // decoded by Utilitarios.decodeURI on each bind.
        if (dados.get(codigo_linha).get(3) != null){
            Bitmap imagem = Utilitarios.decodeURI(dados.get(codigo_linha).get(3).toString());
            holder.col4.setImageBitmap(imagem);
        }else{
            holder.col4.setImageResource(R.drawable.semfoto);
        }
        holder.col5.setText("Código: " + dados.get(codigo_linha).get(4).toString());

        // codigo must be updated before setText below, because setText fires afterTextChanged. In
        // the reverse order, the restored text would be saved under the previous product's code.
        // Codes with nothing saved get "" written to the map.
        holder.codigo = dados.get(codigo_linha).get(4).toString();
        String qtdeSalva = quantidades.get(holder.codigo);
        holder.qtde.setText(qtdeSalva != null ? qtdeSalva : "");

        return view;
    }
    /**
     * Besides the cached views, codigo records which product the row is bound to, and the row's
     * listeners read it.
     */
    static class ViewHolder {
        TextView col1;
        TextView col2;
        TextView col3;
        ImageView col4;
        TextView col5;

        Button mais;
        Button menos;

        EditText qtde;

        String codigo;
    }
}

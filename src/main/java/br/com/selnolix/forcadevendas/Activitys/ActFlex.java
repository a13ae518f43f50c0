/*
 * Shows the three flex balances, namely bonificação, troca and desconto, each formatted as
 * currency from the first row of the master table.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ActFlex extends Activity {

    //******************************************************************************
    //Elementos no Layout
    //******************************************************************************
    TextView tv_bonificacao, tv_troca, tv_desconto;

    //******************************************************************************
    //Objetos da classe
    //******************************************************************************
    private NumberFormat formatoValor = new DecimalFormat("####0.00");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //******************************************************************************
        //Carregando componentes graficos
        //******************************************************************************
        setContentView(R.layout.activity_flex);
        tv_bonificacao = (TextView)findViewById(R.id.tv_flex_bonificacao);
        tv_troca = (TextView)findViewById(R.id.tv_flex_troca);
        tv_desconto = (TextView)findViewById(R.id.tv_flex_desconto);

        carregaDados();
    }

    /**
     * Nested try/finally blocks make sure the cursor is closed and then the database, even if
     * reading the values throws. The exception still reaches the caller.
     */
    private void carregaDados(){
        BancoDados banco = new BancoDados(this);
        try {
            BancoDados.MestreCursor mestre = banco.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente,"");
            try {
                // Only the first row is read. All three values must come from the same row
                // returned by RetornarMestre with an empty filter.
                mestre.moveToFirst();
                tv_bonificacao.setText("R$ " + formatoValor.format(mestre.getFlexBonificacao()));
                tv_troca.setText("R$ " + formatoValor.format(mestre.getFlexTroca()));
                tv_desconto.setText("R$ " + formatoValor.format(mestre.getFlexDesconto()));
            } finally {
                mestre.close();
            }
        } finally {
            banco.close();
        }
    }
}

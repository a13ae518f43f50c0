/*
 * Loads the Forma record whose for_codigo equals the static codBanco, showing its code and
 * nosso-número, and saves the edited number back through BancoDados.UpdateForma. The screen reads
 * no intent extra, so callers set codBanco before starting it. The activity closes only when
 * salvar returns true.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

public class ActBanco extends Activity {


	EditText et_codigo, et_nosso_numero;
	Button bt_salvar;
	/**
	 * Read once in onCreate. Because it is static, it keeps the last value any caller set.
	 */
	public static int codBanco;
	ActBanco essa = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banco);

		et_codigo = (EditText) findViewById(R.id.et_banco_codigo);
		et_nosso_numero = (EditText) findViewById(R.id.et_banco_nosso_numero);
		bt_salvar = (Button) findViewById(R.id.bt_banco_salvar);

		bt_salvar.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if(salvar()){
						Utilitarios.informa(essa, "Configurações salvas com sucesso!");
						finish();
					}
				} catch (Exception e) {
					Utilitarios.informa(getApplicationContext(),
							"Erro ao abrir janela de configurações! Motivo:" + e);
				}
			}
		});

		carregaDados(codBanco);
	}
	public void carregaDados(int cod) {
		BancoDados bd = null;
		BancoDados.FormaCursor cursor = null;
		try {
			bd = new BancoDados(this);
			// cod is an int, so the clause is always a plain number, such as where for_codigo = 3.
			cursor = bd.RetornarForma(BancoDados.FormaCursor.OrdenarPor.Crescente, " where  for_codigo = " + cod);
			cursor.moveToFirst();

			et_codigo.setText("" + cursor.getForma());
			// The guard leaves the field empty for a null number, since "" + null would display
			// "null".
			if(cursor.getNossoNumero() != null)
				et_nosso_numero.setText("" + cursor.getNossoNumero());
					
		} catch (Exception e) {
			Utilitarios.informa(this, "Erro ao carregar! Motivo:" + e);
		} finally {
			if (cursor != null)
				cursor.close();
			if (bd != null)
				bd.close();
		}
	}
	/**
	 * Parses the code from the field, so non-numeric text throws NumberFormatException. The reason
	 * is shown, false is returned and the screen stays open.
	 */
	public boolean salvar(){
		try {
			int codigo = Integer.parseInt(et_codigo.getText().toString());
			BancoDados bd = new BancoDados(this);
			bd.UpdateForma(codigo, et_nosso_numero.getText().toString());
			bd.close();
			return true;
		} catch (Exception e) {
			Utilitarios.informa(this, "Erro ao salvar! Motivo:" + e);
			return false;
		}
	}
}

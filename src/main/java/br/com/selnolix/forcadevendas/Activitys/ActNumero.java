/*
 * Lets the user set an order number. Saving requires a non-blank numeric value, records it as a
 * master order entry in the local database and closes the screen on success.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

public class ActNumero extends Activity {

	EditText et_numero;
	Button bt_salvar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_numero);
		
		bt_salvar = (Button) findViewById(R.id.bt_numero_salvar);
		et_numero = (EditText) findViewById(R.id.et_numero_pedido);
		
		bt_salvar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Blank or whitespace-only input is refused before salvar runs.
				if (!et_numero.getText().toString().trim().equalsIgnoreCase("")) {
					if (salvar()) {
						Utilitarios.informa(getApplicationContext(), "Configuração salva com sucesso!");
						finish();
					}
				} else {
					Utilitarios.informa(getApplicationContext(), "Campo Numero Pedido obrigatório!");
				}
			}

		});

	}

	/**
	 * Returns true only when the insert returns a positive value; non-numeric input returns false
	 * after a message, without touching the database.
	 */
	private boolean salvar() {
		boolean flg = false;
		
		int numero;
		try {
			numero = Integer.parseInt(et_numero.getText().toString().trim());
		} catch (NumberFormatException e) {
			Utilitarios.informa(getApplicationContext(), "Campo Numero Pedido inválido!");
			return false;
		}
		
		BancoDados banco = new BancoDados(this);
		
		// This creates a master order record whose number is the one typed in, with every other
		// field given a placeholder value. Non-numeric input is rejected before this point.
		flg = 0 < banco.InserirPedido_Mestre(numero, 'X', 0, 0, 0, 0, "", "", 0.00, "", 'S', 'X', 0.00, 0, 'N', "", 0, 0.00, 0.00, "", "0", "", 0, 0.00);
		
		banco.close();
		return flg;
	}

}

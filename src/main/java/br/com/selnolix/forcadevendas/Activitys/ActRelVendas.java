package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;

import br.com.selnolix.forcadevendas.Adapter.LinhaLegenda;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Filters of the sales report ("Venda" in the report menu). "Gerar" opens ActRelatorio with the
 * eight extras it reads; the seller and payment buttons keep their code in the tag, -1 for all.
 */
public class ActRelVendas extends Activity {
	private Button btInicial, btFinal, btVendedor, btBanco;
	private Spinner spTipo, spLista, spStatus, spImposto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rel_vendas);
		btInicial = (Button) findViewById(R.id.bt_rel_vendas_data_inicial);
		btFinal = (Button) findViewById(R.id.bt_rel_vendas_data_final);
		btVendedor = (Button) findViewById(R.id.bt_rel_vendas_vendedor);
		btBanco = (Button) findViewById(R.id.bt_rel_vendas_banco);
		spTipo = (Spinner) findViewById(R.id.sp_rel_vendas_tipo);
		spLista = (Spinner) findViewById(R.id.sp_rel_vendas_lista);
		spStatus = (Spinner) findViewById(R.id.sp_rel_vendas_status);
		spImposto = (Spinner) findViewById(R.id.sp_rel_vendas_imposto);

		btInicial.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
		btFinal.setText(btInicial.getText());
		btVendedor.setTag(-1);
		btBanco.setTag(-1);

		View.OnClickListener data = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Calendar c = Calendar.getInstance();
				new DatePickerDialog(ActRelVendas.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int ano, int mes, int dia) {
						// DatePicker months start at 0.
						((Button) v).setText(String.format("%02d/%02d/%04d", dia, mes + 1, ano));
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			}
		};
		btInicial.setOnClickListener(data);
		btFinal.setOnClickListener(data);

		btVendedor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BancoDados db = new BancoDados(ActRelVendas.this);
				BancoDados.VendedoresCursor c = db.RetornarVendedores("");
				ArrayList<ArrayList<Object>> itens = new ArrayList<ArrayList<Object>>();
				itens.add(new ArrayList<Object>(Arrays.asList(-1, "0-Todos")));
				for (int i = 0; i < c.getCount(); i++) {
					c.moveToPosition(i);
					itens.add(new ArrayList<Object>(Arrays.asList(c.getCodigo(), c.getCodigo() + "-" + c.getNome())));
				}
				c.close();
				db.close();
				popup(btVendedor, "Selecione o vendedor:", itens);
			}
		});

		btBanco.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BancoDados db = new BancoDados(ActRelVendas.this);
				BancoDados.FormaCursor c = db.RetornarForma(BancoDados.FormaCursor.OrdenarPor.Crescente, "");
				ArrayList<ArrayList<Object>> itens = new ArrayList<ArrayList<Object>>();
				itens.add(new ArrayList<Object>(Arrays.asList(-1, "0-Todos")));
				for (int i = 0; i < c.getCount(); i++) {
					c.moveToPosition(i);
					itens.add(new ArrayList<Object>(Arrays.asList(c.getForma(), c.getForma() + "-" + c.getPagamento())));
				}
				c.close();
				db.close();
				popup(btBanco, "Selecione o banco:", itens);
			}
		});

		findViewById(R.id.bt_rel_vendas_gerar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(ActRelVendas.this, ActRelatorio.class);
				it.putExtra("dtInicial", btInicial.getText().toString());
				it.putExtra("dtFinal", btFinal.getText().toString());
				it.putExtra("vbt", Utilitarios.selecionaVBT(spTipo.getSelectedItemPosition()));
				it.putExtra("tipoLista", spLista.getSelectedItemPosition());
				it.putExtra("statusPedido", spStatus.getSelectedItemPosition());
				it.putExtra("vendedor", (Integer) btVendedor.getTag());
				it.putExtra("tipoPedido", Utilitarios.solicitaCalculaImposto(spImposto.getSelectedItemPosition()));
				it.putExtra("banco", (Integer) btBanco.getTag());
				startActivity(it);
			}
		});
	}

	/** Lists the rows [code, text]; the chosen row's text goes on the button and its code in the tag. */
	private void popup(final Button bt, String titulo, final ArrayList<ArrayList<Object>> itens) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titulo);
		builder.setAdapter(new LinhaLegenda(this, itens), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				bt.setText(itens.get(item).get(1).toString());
				bt.setTag(itens.get(item).get(0));
			}
		});
		builder.create().show();
	}
}

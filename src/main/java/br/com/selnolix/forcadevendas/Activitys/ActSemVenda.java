/*
 * Records a visit without a sale for the client whose code is in the static codigo field, which
 * the caller must set before starting this screen. The user picks a reason in the spinner, types
 * optional notes and may change the date on the button, which starts as today. Save first maps the
 * spinner position to motivo, then writes the visit, the no-sale record and the client update, and
 * returns RESULT_OK. Cancel finishes without setting a result.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActSemVenda extends Activity{
	private Spinner spMotivo;
	private Button btSalvar, btCancelar, btData;
	private EditText etObs;
	//Código do motivo, conforme a posição selecionada no spinner
	private int motivo;
	/**
	 * Static and shared across instances; every query and insert here uses it.
	 */
	public static int codigo;
	private SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
	private SimpleDateFormat formatSQL = new SimpleDateFormat("yyyy/MM/dd");
	private SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
	/**
	 * Both ids are 0; the date button and onCreateDialog use DATE_DIALOG_ID.
	 */
	static final int DATE_PICKER_ID = 0;
	static final int DATE_DIALOG_ID = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sem_venda);
		//Instanciando
		spMotivo = (Spinner)findViewById(R.id.sp_sem_venda_motivo);
		btCancelar = (Button)findViewById(R.id.bt_sem_venda_cancelar);
		btSalvar = (Button)findViewById(R.id.bt_sem_venda_salvar);
		btData = (Button)findViewById(R.id.bt_sem_venda_data);
		etObs = (EditText)findViewById(R.id.et_sem_venda_obs);
		//Carregando data atual
		carrega();
		btSalvar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Must run before semVenda, which reads motivo.
				solicitaMotivo();
				semVenda();
			}
		});
		//Data
		btData.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		btCancelar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}
	private void carrega(){
		btData.setText(format.format(new Date()));
	}
	private void semVenda(){
		BancoDados db = new BancoDados(this);
		try{			
			// The client's visit row is updated if one exists, otherwise inserted, in both cases
			// with today's date rather than the picked date.
			BancoDados.VisitaCursor vCursor = db.RetornarVisita(BancoDados.VisitaCursor.OrdenarPor.Crescente, "WHERE Vis_cd_cliente = "+codigo);
			if(vCursor.getCount() > 0 ){
				//Visita atualizada da data atual
				db.UpdateVisita(codigo, ""+formatSQL.format(new Date()));
			}else{
				//Insere nova visita 
				db.InserirVisita(codigo, ""+formatSQL.format(new Date()));
			}
			// Next the no-sale row stores the reason, the notes with line breaks turned into
			// spaces, flag 'N', the button's date converted to year/month/day, and the current
			// HH:mm time. Then the client is updated with the value 4.
			vCursor.close();
			//Insere sem venda
			db.InserirSem_Venda(codigo, motivo, etObs.getText().toString().replaceAll("\n", " "), 'N', ""+formatSQL.format(format.parse(btData.getText().toString())), ""+formatTime.format(new Date()));
			//Muda a cor do cada do cliente
			db.UpdateCliente(codigo, 4);
			db.close();
			// Reached only if every write succeeded; on an exception the error is shown and the
			// screen stays open.
			setResult(RESULT_OK, new Intent());
			finish();
		}catch(Exception ex){
			Utilitarios.informa(this, "Erro ao cadastrar. Motivo:"+ex);
		}
	}
	//Solicita a razão
	private void solicitaMotivo(){
		// Positions 0 to 7 map to the same code; any other position, including -1 for no
		// selection, leaves motivo unchanged, which starts at 0.
		int motivoSelecionado =  spMotivo.getSelectedItemPosition();
		switch(motivoSelecionado){
		case 0:
			motivo = 0;
			break;
		case 1:
			motivo = 1;
			break;
		case 2:
			motivo = 2;
			break;
		case 3:
			motivo = 3;
			break;
		case 4:
			motivo = 4;
			break;
		case 5:
			motivo = 5;
			break;
		case 6:
			motivo = 6;
			break;
		case 7:
			motivo = 7;
			break;
			default: break;
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// The picker starts on the current date when the dialog is created, not on the date shown
		// on the button.
		final Calendar calendario = Calendar.getInstance();
        int ano = calendario.get(Calendar.YEAR);
        int mes = calendario.get(Calendar.MONTH);
        int dia  = calendario.get(Calendar.DAY_OF_MONTH);
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, ano, mes, dia);
					
		}
		return null;
	}	
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int ano, int mes, int dia) {
			// Month is zero-based, so 1 is added, and both parts are padded to two digits; for
			// example dia 5 and mes 2 give 05/03.
			String cdia = dia+"", cmes = (mes+1)+"";
			if(dia < 10){
				cdia = "0"+dia;
			}
			if(mes + 1 < 10){
				cmes = "0"+(mes+1);
			}
			btData.setText(cdia+"/"+cmes+"/"+ano);
		}
	};
	
}

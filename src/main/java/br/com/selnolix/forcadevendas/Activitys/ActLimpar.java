/*
 * Deletes older local records through BancoDados.limparBase, using a spinner letter, a cutoff date
 * (default 60 days back), an optional client code, and a required acknowledgement checkbox. The
 * button opens a Sim/Não dialog, and only "Sim" starts the deletion. tvStatus reports the outcome,
 * and the button is disabled until the attempt ends.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActLimpar extends Activity {

	Button btExcluir;
	CheckBox cbCiente;
	EditText etData, etCodigoCliente;
	/**
	 * Parses the date field, so any text not in dd/MM/yyyy makes the deletion fail with the error
	 * status.
	 */
	SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
	SimpleDateFormat formatSQL = new SimpleDateFormat("yyyy/MM/dd");
	/**
	 * Type letter set by solicitaVBT from the spinner position.
	 */
	String vbt;
	Spinner sp_vbt;
	TextView tvStatus;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_limpar);
		btExcluir	= (Button) findViewById(R.id.bt_limpar_excluir);
		sp_vbt = (Spinner) findViewById(R.id.sp_limpar_vbt);
		cbCiente	= (CheckBox) findViewById(R.id.cb_limpar_ciente);
		etData	= (EditText) findViewById(R.id.et_limpar_data);
		etCodigoCliente	= (EditText) findViewById(R.id.et_limpar_codigo);
		tvStatus	= (TextView) findViewById(R.id.tv_limpar_status);
		
		tvStatus.setText("");
		cbCiente.setSelected(false);
		// data padrão: 60 dias atrás
		etData.setText(format.format(new Date(new Date().getTime()-5184000000L)));
		
		btExcluir.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder teste = new AlertDialog.Builder(ActLimpar.this);
				teste.setTitle("Aviso");
				teste.setMessage("Limpar dados?");
				teste.setNegativeButton("Não", new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tvStatus.setText("Operação cancelada.");	
					}
				});
				teste.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tvStatus.setText("Excluindo...");
						btExcluir.setEnabled(false);
						// The thread immediately posts its work back with runOnUiThread, so the
						// checkbox check, the widget updates and the deletion all run on the main
						// thread.
						new Thread(){
							
							@Override
							public void run(){
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										// The checkbox is read after confirmation; when unticked,
										// nothing is deleted and the button is re-enabled.
										if(cbCiente.isChecked()){
											try {
												// A bad date (ParseException) or a non-numeric
												// client code (NumberFormatException) lands in the
												// catch and shows the error status.
												limparBase(format.parse(etData.getText().toString()));
												tvStatus.setText("Comando concluído.");
												btExcluir.setEnabled(true);
											} catch (Exception e) {
												tvStatus.setText("Erro ao excluir dados.");
												btExcluir.setEnabled(true);
											}
										}else{
											btExcluir.setEnabled(true);	
											tvStatus.setText("Você deve estar ciente.");
										}
									}
								});
							}
						}.start();
						
						
					}
				});
				teste.show();
			}
		});
		

		// Sets vbt for the initial spinner position.
		solicitaVBT();
		getWindow().setSoftInputMode(
			    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}
	
	private void limparBase(Date d) throws Exception{
		BancoDados bd = new BancoDados(ActLimpar.this);
		try {
		// Re-reads the spinner, so the selection at confirmation time is the one used.
		solicitaVBT();
		// -1 stands for "no client filter" when the field is blank.
		int codigo = -1;
		if(!etCodigoCliente.getText().toString().trim().equalsIgnoreCase("")){
			codigo = Integer.parseInt(etCodigoCliente.getText().toString());
		}
		bd.limparBase(d, vbt, codigo);
		} finally {
			// The database is closed even when limparBase throws, and the exception still reaches
			// the caller.
			bd.close();
		}
	}
	private void solicitaVBT(){
		// Positions 0 to 4 map to V, B, T, O and R; any other position leaves vbt as it was, which
		// is null if it was never set.
		switch(sp_vbt.getSelectedItemPosition()){
		case 0:
			vbt = "V";
			break;
		case 1:
			vbt = "B";
			break;
		case 2:
			vbt = "T";
			break;
		case 3:
			vbt = "O";
			break;
		case 4:
			vbt = "R";
			break;
		}
	}

}

/*
 * Shows the accounts-receivable titles stored in the local database as a list with totals,
 * filtered by a status spinner and optionally by one client. Every reload goes through carrega,
 * which builds a SQL WHERE clause, reads the titles and looks up each title's client. It then
 * fills row lists for the LinhaContasReceber adapter and writes the open, overdue, to-fall-due and
 * count labels. The chosen client is kept in cli. The static codClientesProcurar is read and
 * cleared in onResume, so a nonzero value set while this screen was paused reloads the list for
 * that client.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.Adapter.LinhaContasReceber;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActRelContasReceber extends Activity{
	TextView tv_aberto,tv_vencido,tv_quantidade,tv_vencer;
	ListView lv_receber;
	Button bt_cancelar,bt_cliente;
	private ArrayList<ArrayList<Object>> itensLista;
    private Spinner sp_status;
    /**
     * Groups thousands and keeps two decimals using the default locale's separators, so 1234.5
     * becomes 1,234.50 with English symbols.
     */
    private NumberFormat formatoValor = new DecimalFormat("#,##0.00");
    /**
     * -1 means no client filter, and carrega then leaves out the client clause.
     */
    private int cli=-1;
    /**
     * Static so it can be set from outside this instance; onResume consumes it and resets it to 0.
     */
    public static int codClientesProcurar=0;

	@Override
	protected void onResume() {
		
		super.onResume();
		if(codClientesProcurar!=0){
			// After a client is picked the list is reloaded with the status the spinner shows.
			carrega(sp_status.getSelectedItemPosition()==1?"V":(sp_status.getSelectedItemPosition()==2?"A":"T"),codClientesProcurar);
			cli = codClientesProcurar;
		}
		// Cleared on every resume so a client choice is applied only once.
		codClientesProcurar=0;
	} 
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contas_receber);
        tv_aberto = (TextView)findViewById(R.id.tv_contas_receber_aberto);
        tv_vencido = (TextView)findViewById(R.id.tv_contas_receber_vencido);
        tv_quantidade = (TextView)findViewById(R.id.tv_contas_receber_quantidade);
        tv_vencer = (TextView)findViewById(R.id.tv_contas_receber_vencer);
        bt_cancelar = (Button)findViewById(R.id.bt_contas_receber_cancelar);
        bt_cliente = (Button)findViewById(R.id.bt_contas_receber_cliente);
        sp_status = (Spinner)findViewById(R.id.sp_contas_receber_status);
        lv_receber = (ListView)findViewById(R.id.lv_contas_receber);
        lv_receber.setAdapter(new LinhaContasReceber(this));
        bt_cancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					cli=-1;
					// Spinner positions map to status codes: 0 is all (T), 1 is overdue (V), 2 is
					// to fall due (A).
					switch (sp_status.getSelectedItemPosition()) {
					case 0: carrega("T",cli);
						break;
					case 1: carrega("V",cli);
						break;
					case 2: carrega("A",cli);
						break;

					default:
						break;
					}
					// Restores the label that carrega replaces with the client's name when a
					// client is filtered.
					bt_cliente.setText("Selecionar cliente");
				}catch(Exception ex){
					Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela");
				}
			}
        });
        
        bt_cliente.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // The thread only posts work back to the UI thread, so the reload and the
				 // activity start both run on the main thread.
				 new Thread() {
					 
	                    public void run() {
	                         
	                        runOnUiThread(new Runnable() {
	                            
	                            @Override
	                             
	                            public void run() {
	                                 
	                                try {
	                                	// Set before the picker activity is started.
	                                	ActListPedidoCliente.tipo='R';
										switch (sp_status.getSelectedItemPosition()) {
										case 0: carrega("T",cli);
											break;
										case 1: carrega("V",cli);
											break;
										case 2: carrega("A",cli);
											break;
			
										default:
											break;
										}
	                                	
	                                	Intent openActivity  = new Intent(ActRelContasReceber.this, ActListPedidoCliente.class);
	                                	startActivity(openActivity);
	                                	 
									}catch (Exception e) {
										e.printStackTrace();
									}
	                            }});
	                            
	                    }}.start(); 
	           }
       });
        
        sp_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				switch (sp_status.getSelectedItemPosition()) {
				case 0: carrega("T",cli);
					break;
				case 1: carrega("V",cli);
					break;
				case 2: carrega("A",cli);
					break;

				default:
					break;
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
        // Initial load covers every status and every client, since cli starts at -1.
        carrega("T",cli);
    }

    // status: "V" vencidos, "A" a vencer, outro valor todos; cd_Cliente -1 lista todos os clientes
    public void carrega(String status,int cd_Cliente){
		BancoDados db = new BancoDados(ActRelContasReceber.this);
		String filtros="";
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy/MM/dd");
		try{
			if(status.equalsIgnoreCase("V")){
				// Today is formatted as yyyy/MM/dd and its slashes become dashes, giving a
				// yyyy-MM-dd string that is compared as text with Tit_vencimento.
				filtros = " Tit_vencimento <= '"+simpledateformat.format(new Date()).replace("/", "-")+"' ";
			}else if(status.equalsIgnoreCase("A")){
				filtros = " Tit_vencimento >= '"+simpledateformat.format(new Date()).replace("/", "-")+"' ";
			}
			// Example: status "V" with client 7 yields " WHERE  Tit_vencimento <= '<today>'  AND
			// Tit_cd_cliente = 7", while status "T" with -1 leaves the string empty, so no WHERE
			// is added.
			if(cd_Cliente!=-1){
				if(!filtros.equalsIgnoreCase("")){
					filtros = filtros + " AND Tit_cd_cliente = "+cd_Cliente;
				}else{
					filtros = filtros + " Tit_cd_cliente = "+cd_Cliente;
				}
			}
			
			
			if(!filtros.equalsIgnoreCase("")){
				filtros = " WHERE "+filtros;
			}
			
			if(cd_Cliente!=-1){
				// This lookup only feeds the button label; when no row matches, the label stays
				// unchanged.
				BancoDados.ClientesCursor crClientes = db.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente, "WHERE Cli_cliente = "+cd_Cliente);
				if(crClientes.getCount()>0){
					crClientes.moveToFirst();
					bt_cliente.setText(crClientes.getNome());
				}
				crClientes.close();
			}
			
			BancoDados.TitulosCursor cr = db.RetornarTitulos(BancoDados.TitulosCursor.OrdenarPor.Crescente, filtros);
			itensLista = new ArrayList<ArrayList<Object>>();
			double aberto=0;
			double titVencido=0;
			int quantidade=0;
			String vencido;
			// Walks each title row by position.
			for(int coluna=0;coluna<cr.getCount();coluna++){
				cr.moveToPosition(coluna);
				ArrayList<String> itens = new ArrayList<String>();
				// One client query runs per title to build the "code - name" text; an unknown
				// client gives an empty first column.
				BancoDados.ClientesCursor crCliente = db.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente, "WHERE Cli_cliente = "+cr.getCdCliente());
				crCliente.moveToFirst();
				if(crCliente.getCount()>0){
					itens.add(crCliente.getCliente()+" - "+crCliente.getNome());
				}else{
					itens.add("");
				}
				
				// The stored dashes are turned back into slashes so the date matches the parser's
				// pattern.
				Date venc = simpledateformat.parse(cr.getVencimento().replace("-", "/"));
				Date dtAtual = new Date();
				SimpleDateFormat simpledateformat2 = new SimpleDateFormat("dd/MM/yyyy");
				itens.add(""+cr.getNota());
				itens.add(""+ simpledateformat2.format(venc));
				itens.add(""+cr.getParcela());
				itens.add("R$ "+formatoValor.format(cr.getValor()));
				aberto += cr.getValor();
				// The parsed due date is at midnight, so a title due today counts as overdue, with
				// flag S, for the rest of that day.
				if(dtAtual.after(venc)){
					titVencido+=cr.getValor();
					vencido="S";
				}else{
					vencido="N";

				}
				// Row layout for the adapter: client, nota, due date as dd/MM/yyyy, parcela,
				// formatted value, then the S/N overdue flag.
				itens.add(vencido);
				itensLista.add(new ArrayList(itens));
				crCliente.close();
				quantidade+=1;
			}
			tv_aberto.setText("R$ "+formatoValor.format(aberto));
			tv_vencido.setText("R$ "+formatoValor.format(titVencido));
			// The to-fall-due total is derived: with 300.00 open and 100.00 overdue it shows
			// 200.00.
			tv_vencer.setText("R$ "+formatoValor.format(aberto-titVencido));
			tv_quantidade.setText(""+quantidade);
			cr.close();
			LinhaContasReceber contasReceber=(LinhaContasReceber)lv_receber.getAdapter();
			// Handing the new rows to the adapter is what refreshes the list. If an exception
			// occurs above, the old rows and totals remain and only a message is shown.
			contasReceber.setDados(itensLista);
			
		}catch(Exception ex){
			Utilitarios.informa(getApplicationContext(), "Erro ao carregar contas a receber");
		}
		// Reached even when loading fails, since the catch handles every exception.
		db.close();
	}
}

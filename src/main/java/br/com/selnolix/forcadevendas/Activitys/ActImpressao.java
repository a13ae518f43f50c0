/*
 * Builds an HTML printout of one stored order, or of a quote when its type is "O", and shows it in
 * a WebView; the send button turns that page into a PDF and then hands the order number to
 * EnviaEmail. In onCreate, the order number comes from the "codigo" extra, and carregarPedido then
 * reads the order, branch, city, client, master and item cursors from BancoDados. Each of these is
 * appended as a section of one HTML string. The page must be loaded before createWebPrint can
 * print it, since the PDF is rendered from whatever the WebView currently holds.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.print.PdfPrint;
import android.print.PrintAttributes;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.EnviaEmail;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ActImpressao extends Activity {
	
	private Handler handler = new Handler();
	WebView wb1;
	Button btEnviar;
	/**
	 * Order number read once from the "codigo" extra; it names the PDF and is passed to the email
	 * step.
	 */
	int codigoPedido = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From Lollipop on, WebView draws only the visible part unless this is called before any
		// WebView is created, which would cut off the PDF and the screenshot.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		    WebView.enableSlowWholeDocumentDraw();
		}
		setContentView(R.layout.activity_wb);
		
		Bundle bundle = getIntent().getExtras();
		// Bundle.getInt returns 0 when the key is absent, and order 0 then simply finds no rows.
		this.codigoPedido = bundle.getInt("codigo");

		btEnviar = ((Button) findViewById(R.id.bt_wb_enviar));
		wb1 = ((WebView) findViewById(R.id.wb_impressao1));
		
		btEnviar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The PDF is produced from the page loaded by carregarPedido before EnviaEmail is
				// called with the same number.
				createWebPrint(wb1, codigoPedido);

				EnviaEmail.eviarPedido(ActImpressao.this, codigoPedido);
			}
		});
		
		WebSettings webSettings = wb1.getSettings();
		// Pinch zoom plus wide viewport and overview mode let the wide tables fit the screen width
		// and still be enlarged.
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		carregarPedido(bundle.getInt("codigo"));
		
	}
	
	public static Bitmap screenShot(View view) {
	    // The bitmap is 1000 px taller than the view, so a 1080x1700 view gives a 1080x2700 image;
	    // the white fill keeps the undrawn part white instead of transparent.
	    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight()+1000, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);
	    canvas.drawColor(Color.WHITE);
	    view.draw(canvas); 
	    return bitmap;
	}

	/**
	 * Reads the order header and its related rows, appending each section to sHtml, then wraps the
	 * result in a styled page and loads it into wb1; failures are shown as a message instead of
	 * thrown.
	 */
	private void carregarPedido(int _Pedido){
		BancoDados bd = null;
		BancoDados.PedidoMestreCursor pedido = null;
		BancoDados.FilialCursor filial = null;
		BancoDados.CidadesCursor cidade = null;
		BancoDados.ClientesCursor cliente = null;
		BancoDados.MestreCursor mestre = null;
		BancoDados.PedidoDetalheCursor pedidoDetalhe = null;
		try{
			
			// Two decimals with grouping separators of the default locale, e.g. 1234.5 becomes
			// "1.234,50" in pt-BR or "1,234.50" in en-US.
			NumberFormat nf = new DecimalFormat("#,###,##0.00");
			String sHtml = null;
			bd = new BancoDados(this);
			pedido = bd.RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Crescente, "WHERE Ped_numero = "+_Pedido+"");
			pedido.moveToFirst();
			
			// An unknown order number skips everything; the cursors and the database are still
			// closed at the end.
			if (pedido.getCount() > 0 )
			{
				// Only the title changes between a quote ("O", any case) and an order; the
				// remaining sections are identical.
				if(pedido.getTipo().equalsIgnoreCase("O")){
					sHtml = "<h1>EMISSAO DE ORCAMENTO Nº: <b>"+ pedido.getNumero() +"</b></h1>";
				}else{
					sHtml = "<h1>EMISSAO DO PEDIDO Nº: <b>"+ pedido.getNumero() +"</b></h1>";
				}
				
				// The issuing branch is the one stored on the order, and its first row fills the
				// emitter table.
				filial = bd.RetornarFilial(" WHERE fil_codigo = "+ pedido.getFilial());
				filial.moveToFirst();
					sHtml += "<h1>DADOS EMITENTE</h1>"+
									 "<table style=\"width:100%\">\n" +
									 "  <tr>\n"+
									 "    <td><b>RAZAO:</b> "+filial.getRazao()+"</td>\n"+
									 "    <td><b>CNPJ:</b> "+filial.getCnpj()+"</td>\n"+
									 "  </tr>"+
									 "  <tr>\n"+
									 "    <td><b>ENDEREÇO:</b> "+filial.getEndereco()+"</td>\n"+
									 "    <td><b>BAIRRO:</b> "+filial.getBairro()+"</td>\n"+
									 "  </tr>"+
									 "  <tr>";
				
				 cidade = bd.RetornarCidades("WHERE Cid_codigo = "+filial.getCidade()+"");
				 cidade.moveToFirst();
					if (cidade.getCount() > 0 )
					{
						sHtml += "    <td><b>CIDADE:</b> "+cidade.getNome()+" - "+ cidade.getUf() +" / "+filial.getCep()+"</td>\n"+
								 "    <td><b>TELEFONE:</b> "+filial.getFone()+"</td>\n"+
								 "  </tr>";
					}
					sHtml += "</table>"+
							 "<hr/>";
				// The city cursor is closed here because the same variable is reused for the
				// client's city below.
				cidade.close();
				filial.close();
				
				cliente = bd.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente, " WHERE Cli_cliente = "+pedido.getCdCliente()+"");
				cliente.moveToFirst();
				sHtml +=  "<h1>DADOS DO CLIENTE</h1>"+
								 "<table style=\"width:100%\">\n" +
								 "  <tr>\n"+
								 "    <td><b>RAZAO:</b> "+cliente.getCliente()+" - "+cliente.getNome()+"</td>\n"+
								 "    <td><b>CNPJ/CPF:</b> "+cliente.getCnpj()+"<b>IE/RG:</b> "+cliente.getIe()+"</td>\n"+
								 "  </tr>"+
								 "  <tr>\n"+
								 "    <td><b>ENDEREÇO:</b> "+cliente.getEndereco()+"</td>\n"+
								 "    <td><b>BAIRRO:</b> "+cliente.getBairro()+"</td>\n"+
								 "  </tr>"+
								 "  <tr>";
				
				// The client's city is looked up by the client's own city code, not the branch's.
				cidade = bd.RetornarCidades("WHERE Cid_codigo = "+cliente.getCdCidade()+"");
				 cidade.moveToFirst();
				if (cidade.getCount() > 0 )
					{
						sHtml += "    <td><b>CIDADE:</b> "+cidade.getNome()+" - "+ cidade.getUf() +" / "+cliente.getCep()+"</td>\n"+
										 "    <td><b>TELEFONE:</b> "+cliente.getTelefone()+"</td>\n"+
										 "  </tr>";
					}
				cidade.close();
						 sHtml += "    <td><b>EMAIL:</b> "+cliente.getEmail()+"</td>\n"+
						 				 "    <td><b>CONTATO:</b> "+cliente.getContato()+"</td>\n"+
						 				 "  </tr>";
					
					 sHtml +=  "</table>"+
					 				 "<hr/>";
					// The empty filter reads the whole master table, and its first row supplies
					// the seller code and name.
					mestre = bd.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente, "");
					mestre.moveToFirst();
					sHtml +=  "<h1>DADOS DO PEDIDO</h1>"+
									 "<table style=\"width:100%\">\n" +
									 "  <tr>\n"+
									 "    <td><b>DATA:</b> "+Utilitarios.formataData(pedido.getData(), "/")+" - "+pedido.getHora()+"</td>\n"+
									 "    <td><b>VENDEDOR:</b> "+mestre.getVendedor()+" - "+mestre.getNome()+"</td>\n"+
									 "  </tr>"+
									 "  <tr>\n"+
									 "    <td><b>CONDIÇÃO:</b> "+pedido.getPrazo()+"</td>\n"+
									 "    <td><b>BANCO:</b> "+pedido.getPagamento()+"</td>\n"+
									 "  </tr>"+
									 "  <tr>";
					  sHtml += "</table>"+
							   "<p><b>OBSERVAÇÃO:</b> "+pedido.getObs()+"</p>"+
							   "<hr/>";
					  mestre.close();
					  
			        // FAZENDO A TABELA
					  sHtml += "<table class=\"pro\" style=\"width:100%\">\n";
					  
					  sHtml += "  <tr>\n";
					  sHtml += "    <th>#</th>\n";
					  sHtml += "    <th>CÓDIGO</th>\n";
					  sHtml += "    <th>NOME</th>\n";
					  sHtml += "    <th>UN</th>\n";
					  sHtml += "    <th>NCM</th>\n";
					  sHtml += "    <th>CST</th>\n";
					  sHtml += "    <th>%ICM</th>\n";
					  sHtml += "    <th>IPI</th>\n";
					  sHtml += "    <th>QTDE</th>\n";
					  sHtml += "    <th>PREÇO</th>\n";
					  sHtml += "    <th>TOTAL</th>\n";
					  sHtml += "  </tr>\n";

					  // Items are matched by the number read back from the header, so they belong
					  // to the same order as the totals below.
					  pedidoDetalhe = bd.RetornarPedidoDetalhe(BancoDados.PedidoDetalheCursor.OrdenarPor.Crescente, "WHERE Ped_numero = "+pedido.getNumero()+"");
					  pedidoDetalhe.moveToFirst();
					  if (pedidoDetalhe.getCount() > 0 )
					  {
						  for (int i=0; i<pedidoDetalhe.getCount(); i++)
						  {
						    // Each row is reached by absolute position; the "#" column shows i+1,
						    // so numbering starts at 1.
						    pedidoDetalhe.moveToPosition(i);
						    
						    sHtml += "  <tr>\n";
						    sHtml += "    <td>"+(i+1)+"</td>\n";
						    
							   // The code column shows the structured value unless it is null or
							   // "N", in which case it shows the plain product code.
							   if(pedidoDetalhe.getEstruturado() != null && !pedidoDetalhe.getEstruturado().equalsIgnoreCase("N")){
								    sHtml += "    <td>"+ pedidoDetalhe.getEstruturado() +"</td>\n";
							    }else{
								    sHtml += "    <td>"+ pedidoDetalhe.getCdProduto() +"</td>\n";
							    }
							    
							sHtml += "    <td>"+ pedidoDetalhe.getDescricao() +"</td>\n";
							
							// A non-empty colour replaces the unit in the UN column.
							if(pedidoDetalhe.getCor() != null && !pedidoDetalhe.getCor().equalsIgnoreCase("")){
								    sHtml += "    <td>"+ pedidoDetalhe.getCor() +"</td>\n";
							    }else{
								    sHtml += "    <td>"+ pedidoDetalhe.getUnidade() +"</td>\n";  
							    }
							
						    sHtml += "    <td>"+pedidoDetalhe.getNCM()+"</td>\n";
						    sHtml += "    <td>"+pedidoDetalhe.getCST()+"</td>\n";
						    sHtml += "    <td>"+pedidoDetalhe.getIcms()+"</td>\n";
						    sHtml += "    <td>"+pedidoDetalhe.getpIpi()+"</td>\n";
						    sHtml += "    <td>"+nf.format(pedidoDetalhe.getQuantidade())+"</td>\n";
						    sHtml += "    <td>"+nf.format(pedidoDetalhe.getPreco())+"</td>\n";
						    // The line total is computed here as quantity times price, e.g. 3 ×
						    // 12.5 = 37.5, shown as "37,50"; it is not read from storage.
						    sHtml += "    <td>"+nf.format(pedidoDetalhe.getQuantidade()*pedidoDetalhe.getPreco())+"</td>\n";
						    sHtml += "  </tr>\n";	
						  }
					  }
					  
					  // Discount and grand total come from the order header, not from summing the
					  // item lines above.
					  sHtml += "</table>" +
							   "<h3>VALOR DESCONTO: R$ "+ nf.format(pedido.getDesconto()) +"</h3>" +
							   "<h3>VALOR TOTAL: R$ "+ nf.format(pedido.getValor()) +"</h3>"+
							   "<hr/>";
					  
					  // The style block and html/body tags are wrapped around the finished content
					  // last, so every section ends up inside the body.
					  sHtml = "<html>"+
							  "<style>"+
							  "h1 { text-align: center; font-size:20px;}"+
							  "h3 { text-align: right; font-size:15px; padding-right: 20px;}"+
							  "h4 { text-align: center; font-size:15px;}"+
							  ".pro th {text-align: left; border-bottom: 1px solid #c6c6c6;}"+
							  ".pro td {border-bottom: 1px solid #c6c6c6;}"+
							  "th {text-align: left; border-bottom: 1px solid #c6c6c6;}"+
							  "</style>"+
					  		   "<body>"+ sHtml +"</body>" +
					  		   "</html>";
					  
			pedidoDetalhe.close();
			pedido.close();
			bd.close();
			
			// Base64 keeps '#', '%' and accented labels from being read as URL syntax by loadData;
			// getBytes uses the platform charset, which is UTF-8 on Android and matches the
			// declared type.
			String s64 = Base64.encodeToString(sHtml .getBytes(), Base64.DEFAULT);
			wb1.loadData(s64, "text/html; charset=UTF-8", "base64");

			}
		}
		catch(Exception e){
			// Any failure, including a missing row, shows the exception text; the WebView keeps
			// whatever it showed before.
			Utilitarios.informa(ActImpressao.this, "Erro: "+ e);
		}
		finally{
			// Runs on every path, so handles still open after an exception are released as well.
			if (pedidoDetalhe != null) pedidoDetalhe.close();
			if (mestre != null) mestre.close();
			if (cidade != null) cidade.close();
			if (cliente != null) cliente.close();
			if (filial != null) filial.close();
			if (pedido != null) pedido.close();
			if (bd != null) bd.close();
		}
	}
    
    /**
     * Prints the WebView through its print adapter to an A4 page at 600 dpi with no margins,
     * written under psi/PDF/ as e.g. "Pedido_152.pdf" for order 152.
     */
    private void createWebPrint(WebView webView, int numeroPedido) {
        String jobName = getString(R.string.app_name) + " Document";
        PrintAttributes printAttrs = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        File file = Utilitarios.filePath("psi/PDF/");
    	PdfPrint pdfPrint = new PdfPrint(printAttrs);
        pdfPrint.print(webView.createPrintDocumentAdapter(jobName), file, "Pedido_" + numeroPedido + ".pdf");
    }

}

/*
 * Serves as a settings menu whose buttons open other screens or the system app-details page, open
 * the app's store page after adjusting the local database, delete saved PDFs, or download product
 * photos. Photo download runs in the DownloadImagem task: onPreExecute shows the progress dialog
 * built by onCreateDialog, doInBackground fetches each missing photo into psi/imagens,
 * onProgressUpdate moves the bar, and onPostExecute closes it. The activity and the task share
 * mProgressDialog, so the dialog must exist before the background work calls setMax on it. Every
 * button handler catches its own exceptions and reports them through Utilitarios.informa.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ActOpcoes extends Activity {

	/**
	 * Assigned only in onCreateDialog. The task reads it, so it depends on showDialog in
	 * onPreExecute having run first.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * The same id is passed to showDialog and dismissDialog and matched in onCreateDialog.
	 */
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	private Button btVoltar, btAdmin, btLimpar, btAtualizar, btFotos, btPermissoes, btExcluirPDF, btCarregamento;
	/**
	 * Activity reference for the inner task, where a bare this would mean the task itself.
	 */
	ActOpcoes essa = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opcoes);

		btVoltar = (Button)findViewById(R.id.bt_conf_voltar);
		btAdmin = (Button)findViewById(R.id.bt_conf_admin);
        btLimpar = (Button)findViewById(R.id.bt_conf_limpar);
        btAtualizar = (Button)findViewById(R.id.bt_conf_atualizar);
        btFotos = (Button)findViewById(R.id.bt_conf_fotos);
        btExcluirPDF = (Button)findViewById(R.id.bt_conf_excluir_pdf);
        btCarregamento = (Button) findViewById(R.id.bt_conf_carregamento);

        btPermissoes = (Button)findViewById(R.id.bt_conf_permissoes);

        // Opens the system details page for this app's own package, built as a "package:" URI,
        // where the user can grant permissions.
        btPermissoes.setOnClickListener(
                new OnClickListener() {
                    @Override
					public void onClick(View v) {
						try
						{
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.parse("package:" + getApplicationContext().getPackageName());
							intent.setData(uri);
							startActivity(intent);
						}catch (Exception ex){
							Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela! Motivo:" + ex);
						}
						
					}
                });
		
		btAdmin.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						try
						{
							Intent newActivity = new Intent(ActOpcoes.this, ActAdministrativo.class);
							startActivity(newActivity);	
						}catch (Exception ex){
							Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela! Motivo:" + ex);
						}
						
					}
				});

        btCarregamento.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try
                        {
                            Intent newActivity = new Intent(ActOpcoes.this, ActCarregamento.class);
                            startActivity(newActivity);
                        }catch (Exception ex){
                            Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela! Motivo:" + ex);
                        }

                    }
                });
		
		// Runs ajustarPreUnidade and closes the database before leaving for the store page. A
		// failure in either step shows a message and skips the store page.
		btAtualizar.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							BancoDados db = new BancoDados(ActOpcoes.this);
							try {
								db.ajustarPreUnidade();
							} finally {
								db.close();
							}
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=br.com.selnolix.forcadevendas"));
							startActivity(browserIntent);
						}catch (Exception ex){
							Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela! Motivo:" + ex);
						}
					}
				});
		
		btFotos.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							atualizarFotos();
						}catch (Exception ex){
							Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela! Motivo:" + ex);
						}
					}
				});
		
		btVoltar.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							finish();
						}catch (Exception ex){
							Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela! Motivo:" + ex);
						}
					}
				});
		
		btLimpar.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							Intent newActivity = new Intent(ActOpcoes.this, ActLimpar.class);
							startActivity(newActivity);	
						}catch (Exception ex){
							Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela! Motivo:" + ex);
						}
					}
				});

        btExcluirPDF.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
							excluirPDF();
                        }catch (Exception ex){
                            Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela! Motivo:" + ex);
                        }
                    }
                });

    }

	//region METODO PARA ATUALIZAR FOTOS
	private static File arquivoImagem(String nome) throws IOException {
		// Canonical paths resolve ".." and links, so the prefix test below sees where the file
		// really lands.
		File base = Utilitarios.filePath("psi/imagens").getCanonicalFile();
		File arquivo = Utilitarios.filePath("psi/imagens/" + nome).getCanonicalFile();
		// The added separator rejects names that resolve to the folder itself or to a sibling such
		// as imagens2. For example, "../x.jpg" canonicalizes outside the folder and throws, and
		// the download loop then skips that product.
		if (!arquivo.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("Nome de foto inválido: " + nome);
		}
		return arquivo;
	}

	public void atualizarFotos(){
		String string_url;
		// Passes an empty string as string_url[0]. The background code reads it only when opening
		// the output stream.
		new DownloadImagem().execute(string_url="");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Set as not cancelable so the user cannot dismiss it while downloads run.
		case DIALOG_DOWNLOAD_PROGRESS: 
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("Fazendo Download do arquivo...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			return mProgressDialog;
		default:
			return null;
		}
	}

	class DownloadImagem extends AsyncTask<String, String, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}
		@Override
		protected String doInBackground(String... string_url) {
			BancoDados ban = null;
			BancoDados.MestreCursor mCursor = null;
			BancoDados.ProdutosCursor pCursor = null;
			try{


			ban = new BancoDados(essa);

			// The first master row supplies the company name used in each download URL's path.
			mCursor = ban.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente, "");


				mCursor.moveToFirst();


			//region RETORNA FOTOS DO BANCO
			pCursor = ban.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_foto is not null AND Pro_foto <> 'N' AND Pro_ativacao = 'S'", " ORDER BY Pro_descricao ");
			//endregion

			pCursor.moveToFirst();

			// The bar's maximum is the product count, and progress is the row index. Photos
			// already on disk publish nothing, so the bar can jump ahead.
			int qtdProgress = pCursor.getCount();
			mProgressDialog.setMax(qtdProgress);

			if(pCursor.getCount()>0)
			{

				int i=0;
				int qtd=0;
				for(i=0; i<pCursor.getCount(); i++)
				{
					pCursor.moveToPosition(i);

					try
					{

						// Spaces become underscores in both the local name and the URL, so they
						// match. Existing files are skipped, so a rerun fetches only missing
						// photos.
						File destino = arquivoImagem(pCursor.getFoto().replace(' ','_'));
						if(!destino.exists()) {
							// pausa a cada 20 downloads
							if (qtd == 20) {
								Thread.sleep(1000);
								qtd = 0;
							}

							Thread.sleep(500);

							int count;
							URL url = null;
							url = new URL("http://www.fornecedor.example/roteiro/" + mCursor.getEmpresa().replace(' ','_') + "/imagens/" + pCursor.getFoto().replace(' ','_'));
							URLConnection conexao = url.openConnection();
							InputStream input = null;
							OutputStream output = null;
							boolean completo = false;
							try {
								conexao.connect();

								// The bytes are read from url.openStream(), not from conexao.
								input = new BufferedInputStream(url.openStream());

								if(string_url[0].equalsIgnoreCase(string_url[0]))
									output = new FileOutputStream(destino);

								// Copies in 1024-byte chunks until read returns -1 at end of stream.
								byte data[] = new byte[1024];

								while ((count = input.read(data)) != -1) {
									output.write(data, 0, count);
								}
								// Delivered to onProgressUpdate on the UI thread, which parses it back
								// to an int.
								publishProgress(""+i);

								output.flush();

								output.close();
								completo = true;
								input.close();
							} finally {
								try { if (output != null) output.close(); } catch (IOException e) { }
								try { if (input != null) input.close(); } catch (IOException e) { }
								if (conexao instanceof HttpURLConnection) ((HttpURLConnection) conexao).disconnect();
								if (!completo) destino.delete();
							}
							qtd++;
							System.out.println("BAIXOU FOTO"+pCursor.getFoto().replace(' ','_'));
						}

					}catch(MalformedURLException e){
						System.out.println("Erro ao importar fotos: "+e);

						// Only a connect failure stops the whole loop and closes the dialog. Any
						// other error is logged and the next product is tried.
						if(e.getMessage().contains("Failed to connect to"))
						{
							dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
							break;
						}
					}
					catch (Exception e) {
						System.out.println("Erro ao importar fotos: "+e.getMessage());

						if(e.getMessage().contains("Failed to connect to"))
						{
							dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
							break;
						}

					}
				}
			}
	        }catch (Exception ex){
				System.out.println("Erro ao importar fotos: "+ex);
				
				runOnUiThread(new Runnable() {
                    public void run() {
                        Utilitarios.informa(getApplicationContext(), "Erro ao importar fotos!\nVerifique sua conexão com a internet!");
                    }
				});
				
				dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
			} finally {
				if (pCursor != null) pCursor.close();
				if (mCursor != null) mCursor.close();
				if (ban != null) ban.close();
			}

			return null;
		}

		//endregion

		protected void onProgressUpdate(String... progress) {
			Log.d("ANDRO_ASYNC",progress[0]);
			// Turns the row index sent by publishProgress back into the bar position.
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String unused) {
			// Closes the dialog when doInBackground returns, after the loop finishes or breaks.
			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
		}
	}
	//endregion

    private void excluirPDF() {
        // Deletes every entry directly inside the PDF folder, printing each name first.
        File f = Utilitarios.filePath("psi/PDF");
        File[] files = f.listFiles();
        if (files == null) return;

        for (File inFile : files) {
            System.out.println(inFile.getName());

            inFile.delete();

        }
    }


}

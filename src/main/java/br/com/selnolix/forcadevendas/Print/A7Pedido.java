/*
 * Renders one sales order into a tall white bitmap from local database records, shows it in a
 * draggable preview and sends it to a paired Bluetooth receipt printer on request. onCreate builds
 * the order image with createSample. It then reads the configuration to decide whether a second
 * promissory-note image is rendered through A7Promissoria. Finally it stacks a print button, the
 * preview view and a green filler. The static numeroPedido must be set before the activity starts,
 * because onCreate and createSample both query by it. Each click runs checkBth to connect and
 * record the printer model in impressora; that model then chooses between ESCP.ImageToEsc and
 * ESCPrint for every image, and onDestroy closes the connection.
 */
package br.com.selnolix.forcadevendas.Print;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.selnolix.forcadevendas.Class.Produto;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.DAO.ProdutoDAO;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class A7Pedido extends Activity
{
    private static OutputStream outputStream;
    /**
     * Order number passed in through static state and concatenated into the SQL WHERE clauses used
     * in onCreate and createSample.
     */
    public static int numeroPedido;

	LinearLayout linearLayout;
	RelativeLayout relativeLayout;
	Button bt_imprimir;
	
    /**
     * One connection reused across clicks: checkBth opens it only while it is not connected, and
     * closeBth releases it when the activity is destroyed.
     */
    Bluetooth mBth        = new Bluetooth();
    Bitmap    mBitmap;
    /**
     * Stays null unless ticket printing is enabled and the payment is VALE or PROMISSORIA; when
     * present it is printed right after the order image.
     */
    Bitmap    mBitmapPromissoria=null;
    DrawView  mDrawing;

	/**
	 * Passed with configBits to ESCP.ImageToEsc; used only on the MPT-III path.
	 */
	Integer mDensity=8;
	/**
	 * Defaults to MPT-III, so the ESCP path is used until checkBth identifies another model while
	 * opening a new connection.
	 */
	String impressora="MPT-III";
		
	@Override    
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// createSample opens and closes its own BancoDados, so it runs independently of the
		// cursors opened below.
		mBitmap  = createSample();

		BancoDados BancoDeDados = new BancoDados(this);
		BancoDados.PedidoMestreCursor c=   BancoDeDados.RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Crescente,"WHERE Ped_numero = "+numeroPedido);	
		// moveToFirst assumes a header row exists for numeroPedido.
		c.moveToFirst();
		BancoDados.ConfiguracoesCursor conf= BancoDeDados.RetornarConfiguracoes(BancoDados.ConfiguracoesCursor.OrdenarPor.Crescente,"");
		conf.moveToFirst();
		
		int copias=conf.getCopias();
		
		// Only the first character of the setting is compared, so any value starting with S
		// enables the ticket, and a null setting counts as N.
		char bImprimirBoleto=' ';
		if (conf.getImprimirBoleto()!=null)
		{
			bImprimirBoleto= conf.getImprimirBoleto().charAt(0);
		}
		else
		{
			bImprimirBoleto='N';
		}
		conf.close();

		// Payment names are compared case-insensitively; both the setting and the payment type
		// must match for the ticket image to be built.
		if (bImprimirBoleto=='S' && (c.getPagamento().equalsIgnoreCase("VALE") || c.getPagamento().equalsIgnoreCase("PROMISSORIA"))  )
		{
	    	// The customer, order number and value are handed to A7Promissoria through its static
	    	// fields before its bitmap is rendered.
	    	A7Promissoria.cdCliente=c.getCdCliente();
	    	A7Promissoria.pedido=c.getNumero();
	    	A7Promissoria.valor=c.getValor();

		    mBitmapPromissoria=  A7Promissoria.createSamplePromissoria(this);		    
		}
		// The header cursor is closed only here because the ticket branch above still reads from
		// it.
		c.close();
		BancoDeDados.close();

		mDrawing = new DrawView(this);
		linearLayout=linearLayout();
				
		relativeLayout=relativeLayout();
		
		bt_imprimir=button();
			
		bt_imprimir.setOnClickListener(new View.OnClickListener() 
			{				
				@Override
				public void onClick(View arg0)
				{
					// checkBth already shows an alert on every failure path, so the click just
					// ends.
					if (!checkBth())
					{
						return;
					}
													
					if( mBitmap!= null )
					{
						Toast msg =Toast.makeText(getApplicationContext(),"Imprimindo...",Toast.LENGTH_LONG);
						msg.show();
						
						// The model name picked by checkBth decides the encoder: only MPT-III goes
						// through the ESCP raster routine with configBits and mDensity, and every
						// other matched model uses ESCPrint.printPhoto on the same stream.
						if(impressora.equalsIgnoreCase("MPT-III"))
						{
							ESCP.ImageToEsc(mBitmap,mBth.Ostream,configBits,mDensity);							
						}
						else
						{
							ESCPrint epos = new ESCPrint(mBth.Ostream);
							epos.printPhoto(mBitmap);
						}

						// The ticket goes over the same stream and through the same model choice,
						// right after the order.
						if(mBitmapPromissoria!=null)
						{
							if(impressora.equalsIgnoreCase("MPT-III"))
							{
								ESCP.ImageToEsc(mBitmapPromissoria,mBth.Ostream,configBits,mDensity);							
							}
							else
							{
								ESCPrint epos = new ESCPrint(mBth.Ostream);
								epos.printPhoto(mBitmapPromissoria);
							}
						}
					}
				}		
		});

		// Adding order sets the vertical stack: button on top, preview below it, then the green
		// filler.
		linearLayout.addView(bt_imprimir);
		linearLayout.addView(mDrawing);
		linearLayout.addView(relativeLayout);
		
		this.setContentView(linearLayout);
	    
	}

	@Override
	protected void onDestroy()
	{
		// The connection is released before the framework tears the activity down.
		closeBth();
		super.onDestroy();
	}

	Button button()
	{
		Button button = new Button(this);

		button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.print, 0);
		button.setText("Imprimir Pedido");
		
		return button;
	}
	
	RelativeLayout relativeLayout()
	{
		RelativeLayout relativeLayout = new RelativeLayout(this);
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		relativeLayout.setLayoutParams(layoutParams);
		
		relativeLayout.setBackgroundColor(Color.GREEN);
		
		return relativeLayout;
	}
	
	LinearLayout linearLayout()
	{
		LinearLayout layout = new LinearLayout(this);
		
		layout.setOrientation(LinearLayout.VERTICAL);
		
		return layout;
	}
	
	/**
	 * Returns false when nothing was connected; otherwise it returns the result of mBth.Close.
	 */
	public boolean closeBth()
	{
		
		if( mBth.isConnected() )
		{
			return mBth.Close();
		}
		
		return false;
	}
	
	/**
	 * When already connected it returns true without rescanning, so impressora keeps the model
	 * found when the link was opened. Otherwise it enables the adapter, searches the bonded
	 * devices for a known printer name and opens a connection to it.
	 */
	public boolean checkBth()
	{
		if( !mBth.isConnected() )
		{
			if( !mBth.Enable() )
			{
				Alert("Nao foi possivel habilitar bluetooth, tente habilitar manualmente e tente novamente.");
				return false;
			}
			
			// check if there any paired devices
			String mac = null;
			
			// MPT-III, PT-80B and QR380A-CB38 need an exact name; the others match by substring.
			// The loop has no break, so when several known printers are paired, the last match in
			// the set's iteration order supplies both the model and the address.
			for(BluetoothDevice iter : mBth.GetBondedDevices() )
			{
				if("MPT-III".equals(iter.getName()))
				{
					impressora="MPT-III";
					mac=iter.getAddress();
				}
				else if(iter.getName().contains("MTP-3"))
				{
					impressora="MTP-3";
					mac=iter.getAddress();
				}
				else if(iter.getName().contains("MPT-3"))
				{
					impressora="MPT-3";
					mac=iter.getAddress();
				}
				else if("PT-80B".equals(iter.getName()))
				{
					impressora="PT-80B";
					mac=iter.getAddress();
				}
				else if("QR380A-CB38".equals(iter.getName()))
				{
					impressora="QR380A-CB38";
					mac=iter.getAddress();
				}
				else if(iter.getName().contains("Leopardo"))
				{
					impressora="Leopardo";
					mac=iter.getAddress();
				}
				else if(iter.getName().contains("RPP02N"))
				{
					impressora="RPP02N";
					mac=iter.getAddress();
				}
			}

			if( mac == null )
			{
				// The same message is shown whatever model was being looked for.
				Alert("Nao foi encontrada MPT-III\n\nFaça o pareamento com o disposivo e tente novamente.");
				return false;
			}

			if( !mBth.Open(mac) )
			{
				Alert("Nao foi possivel conectar ao dispositivo ["+mac+"]\n\nLigue ou conecte o dispositivo e tente novamente.");
				return false;
			}
		}
		
		// conectada
		
		return true;
	}
	
	/**
	 * Preview that lets the user drag the order image: X and Y are the bitmap's top-left offset,
	 * and iX and iY are the touch point measured from that offset when the finger went down.
	 */
	private class DrawView extends View
	{
		private boolean move;
    	private int     X;
    	private int     Y;
    	private int     iX;
    	private int     iY;
	
		public DrawView(Context context)
		{
			super(context);
			
			move=false;
	    	X=0;
	    	Y=0;
	    	iX=0;
	    	iY=0;
		}
    	
		@Override
    	public boolean onTouchEvent(MotionEvent ev)
    	{
    		boolean handled = false;
    		
    	    switch (ev.getActionMasked())
    	    {
    		    case MotionEvent.ACTION_DOWN:
    		    {
    		        final int pointerIndex = ev.getActionIndex();
    		        final int x            = (int) ev.getX(pointerIndex);
    		        final int y            = (int) ev.getY(pointerIndex);
    		        
		    		// Example: image at (0,0) and finger down at (100,50) give iX=100 and iY=50;
		    		// moving the finger to (130,40) then sets X=30 and Y=-10, keeping the grabbed
		    		// point under the finger.
		    		iX = x-X;
		    		iY = y-Y;

    		        invalidate();
    		        
		    		move=true;
    		        handled = true;
    		    }
    		    break;

    		    case MotionEvent.ACTION_POINTER_DOWN:
    		    {
    		        final int pointerIndex = ev.getActionIndex();
    		        final int pointerId    = ev.getPointerId(pointerIndex);
    		        
    		        final int x            = (int) ev.getX(pointerIndex);
    		        final int y            = (int) ev.getY(pointerIndex);
    		        
		    		// A new finger re-anchors the grab offset to itself, so the image does not
		    		// jump when the second pointer starts moving.
		    		iX = x-X;
		    		iY = y-Y;

    		        invalidate();
    		        
		    		move=true;
    		        handled = true;
    		    }
    		    break;

    		    case MotionEvent.ACTION_MOVE:
    		    {
    		    	final int pointerCount = ev.getPointerCount();
    	    		
    	    		// Each pointer is applied in turn, so with several fingers down the highest
    	    		// pointer index decides the final X and Y.
    	    		for (int i = 0; i < pointerCount; i++)
    	    		{
    	    			final int pointerIndex = i;
    	    			final int pointerId    = ev.getPointerId(pointerIndex);
    	    			final int    x         = (int) ev.getX(pointerIndex);
    	    			final int    y         = (int) ev.getY(pointerIndex);
    	    			
    	    			if( move  )
    	    			{
    			    		X = x-iX;
    			    		Y = y-iY;
    	    			}
    	    			
    	    		}
    	    		
    	    		invalidate();
    	    		
    	    		handled = true;
    		    }
    		    break;

    		    case MotionEvent.ACTION_UP:
    		    {
    		       	invalidate();
    		       	
		    		move=false;
    		        handled = true;
    		    }
    		    break;

    		    case MotionEvent.ACTION_POINTER_UP:
    		    {
    		        final int pointerIndex = ev.getActionIndex();
    		        final int pointerId = ev.getPointerId(pointerIndex);        
    		        
		    		// Lifting any one finger stops dragging until a new down event re-anchors the
		    		// grab offset.
		    		move=false;
		    		invalidate();
    		        handled = true;
    		    }
    		    break;

    		    case MotionEvent.ACTION_CANCEL:
    		    {
		    		move=false;
    		        handled = true;
    		    }
    		    break;

    		    default:
    		    	
    		    break;
    		}
    		
    	    // Reports the event as consumed for every action handled above, even when the base
    	    // View does not consume it.
    	    return super.onTouchEvent(ev) || handled;
        }
		
		@Override
		protected void onDraw(Canvas canvas)
		{
			if( mBitmap != null )
			{
				Paint paint=new Paint();
				paint.setColor(Color.BLACK);

				// The full bitmap is drawn at the current drag offset; parts pushed off the view
				// are simply not visible.
				canvas.drawBitmap( mBitmap,X,Y,paint);
			}
			
		}
	}

	/**
	 * Blocking message box that cannot be cancelled by back or by touching outside it; only OK
	 * dismisses it.
	 */
	public void Alert(String mMessage)
	{
		
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCancelable(false);
		dlg.setMessage(mMessage);
		dlg.setButton("OK",
		new DialogInterface.OnClickListener()
		{public void onClick(DialogInterface dialog, int which)  {dialog.dismiss();}}
		);
		dlg.show(); 
	
	}  
	//------------------------------------------------------------------------

	private static final int    configBits=8;//ImageBits;
    
	/**
	 * Draws top to bottom on a fixed 576x4096 canvas using hard-coded baselines for the header,
	 * order data, recipient, item table, totals and notes. It then copies the result into a bitmap
	 * cut to the used height, rounded to a multiple of 64.
	 */
	public Bitmap createSample() 
	{
		////////////////////  imprimir inicio  //////////////////////////////////////////

	    Paint p16b = new Paint(0xFF000000); //Color.BLACK
	    p16b.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
	    // 32*1.2 is 38.4, truncated to a text size of 38.
	    p16b.setTextSize((int)(32*1.2));
	    
	    Paint p22 = new Paint(0xFF000000); //Color.BLACK
	    p22.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
	    p22.setTextSize(32);
	    
	    Paint p22b = new Paint(0xFF000000); //Color.BLACK
	    p22b.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
	    p22b.setTextSize(32);

	    Paint p18 = new Paint(0xFF000000); //Color.BLACK
	    p18.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
	    p18.setTextSize(22);
	    
	    Paint p18b = new Paint(0xFF000000); //Color.BLACK
	    p18b.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
	    p18b.setTextSize(22);

	    Paint p14 = new Paint(0xFF000000); //Color.BLACK
	    p14.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
	    p14.setTextSize(17);

	    Paint p14b = new Paint(0xFF000000); //Color.BLACK
	    p14b.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
	    p14b.setTextSize(16);
	    
	    Paint p16bb = new Paint(0xFF000000); //Color.BLACK
	    p16bb.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
	    p16bb.setTextSize(18);
	    
	    Paint p16bn = new Paint(0xFF000000); //Color.BLACK
	    p16bn.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
	    p16bn.setTextSize(18);
	    
	    Paint mPaint = new Paint();
	    mPaint.setColor(Color.RED);

	    mPaint.setStyle(Style.STROKE);
	    mPaint.setStrokeWidth(2);
        
	    System.out.println("INI H:"+4096);
	    // Width 576 is the printed raster width; anything drawn below y=4096 falls outside this
	    // canvas and is lost.
	    Bitmap image = Bitmap.createBitmap(576,4096,Bitmap.Config.RGB_565);
	    
	    Canvas c     = new Canvas(image);
	    c.drawColor(Color.WHITE);
	    
	    BancoDados BancoDeDados = new BancoDados(this);
	    BancoDados.MestreCursor c1=      BancoDeDados.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente,"");	
	    c1.moveToFirst();
	    
		BancoDados.PedidoMestreCursor c4=   BancoDeDados.RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Crescente,"WHERE Ped_numero = "+numeroPedido);	
		c4.moveToFirst();
	    
		// Branch code 1 is fixed; its simples flag is passed to every tax calculation below.
		BancoDados.FilialCursor c6=         BancoDeDados.RetornarFilial(" WHERE Fil_codigo = "+1);
	    c6.moveToFirst();
	    
	    String simples=c6.getSimples();
	    
	    BancoDados.CidadesCursor cidadeF=         BancoDeDados.RetornarCidades(" WHERE Cid_codigo = "+c6.getCidade());
	    cidadeF.moveToFirst();

	    // Red stroked boxes frame each section; this one encloses the header between y=1 and
	    // y=100.
	    c.drawRect(0,100,576,1,mPaint);

	    c.drawText   ("E M I S S A O   D O   P E D I D O  "  ,10,22,p18b);
	    c.drawText   ("EMPRESA: "+c1.getEmpresa()                         ,10,44,p18);
	    c.drawText   ("NUMERO: "+numeroPedido                             ,400,44,p18);
	    c.drawText   ("________________________________   ____/____/____",10,66,p18);
	    c.drawText   ("IDENTIFICACAO / ASSINATURA                    DATA",10,88,p18);

	    c.drawRect(0,245,576,110,mPaint);
	    c.drawText   ("DADOS DO PEDIDO"                                   ,10,132,p18b);
	    
	    String tipoPedido="ORCAMENTO";
	    // Type code V, T or B picks the label; any other code prints ORCAMENTO.
	    if (c4.getTipo().equalsIgnoreCase("V"))
	    {
	    	tipoPedido="VENDA";
	    }
	    else if (c4.getTipo().equalsIgnoreCase("T"))
	    {
	    	tipoPedido="TROCA";
	    }
	    else if (c4.getTipo().equalsIgnoreCase("B"))
	    {
	    	tipoPedido="BONIFICACAO";
	    }
	    
	    c.drawText   ("TIPO PEDIDO: "+tipoPedido                          ,10,154,p18);
	    c.drawText   ("DATA: "+Utilitarios.formataData(c4.getData())      ,10,176,p18);
	    c.drawText   ("VENDEDOR: "+c1.getVendedor()+" - "+c1.getNome()    ,10,198,p18);
	    
	    BancoDados.CondicaoCursor cond= BancoDeDados.RetornarCondicao(BancoDados.CondicaoCursor.OrdenarPor.Crescente,"WHERE Cond_codigo = "+c4.getCondicao());	
	    cond.moveToFirst();

	    c.drawText   ("CONDICAO: "+cond.getPrazo()                  ,10,220,p18);
	    
	    BancoDados.FormaCursor forma= BancoDeDados.RetornarForma(BancoDados.FormaCursor.OrdenarPor.Crescente,"WHERE For_codigo = "+c4.getForma());	
	    forma.moveToFirst();
	    c.drawText   ("BANCO: "+forma.getForma()+" - "+forma.getPagamento(),10,242,p18);

	    BancoDados.ClientesCursor c5=       BancoDeDados.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente,"WHERE Cli_cliente = "+c4.getCdCliente());
	    c5.moveToFirst();
	    
	    BancoDados.CidadesCursor cidade=  BancoDeDados.RetornarCidades   ("WHERE Cid_codigo = "+c5.getCdCidade());
	    cidade.moveToFirst();

	    c.drawRect(0,392,576,257,mPaint);
	    c.drawText   ("DESTINATARIO"                                      ,10,279,p18b);
	    c.drawText   (c5.getNome()+" ("+c5.getCliente()+")"    ,10,301,p18);
	    c.drawText   (c5.getEndereco()                         ,10,323,p18);
	    c.drawText   (cidade.getNome()+"-"+cidade.getUf()+" | "+c5.getBairro(),10,345,p18);
	    c.drawText   ("CEP "+c5.getCep()+"   TEL "+c5.getTelefone(),10,367,p18);
	    // A 14-digit document is labelled CNPJ and followed by the IE; any other length is
	    // labelled CPF with no IE.
	    c.drawText   ((c5.getCnpj().length()==14?"CNPJ ":"CPF ")+c5.getCnpj()+(c5.getCnpj().length()==14?"   IE "+c5.getIe():""),10,389,p18);
	    
	    c.drawText   ("DADOS DO PRODUTO"                                  ,0,413,p18b);
	    
	    // Column borders sit at x=60, 355, 420, 495 and 576; each heading starts 2 to 3 px inside
	    // its column.
	    c.drawRect(0,432,60,415,mPaint);//inferior
	    c.drawRect(60,432,355,415,mPaint);//inferior
	    c.drawRect(355,432,420,415,mPaint);//inferior
	    c.drawRect(420,432,495,415,mPaint);//inferior
	    c.drawRect(495,432,576,415,mPaint);//inferior

	    c.drawText   ("CODIGO",2,429,p14b);
	    c.drawText   ("DESCRICAO",63,429,p14b);
	    
	    c.drawText   ("QTDE",358,429,p14b);
	    c.drawText   ("VL. UNIT",423,429,p14b);
	    c.drawText   ("VL. TOTAL",498,429,p14b);
	    
	    NumberFormat formatter = new DecimalFormat("#,##0.00");
	    
	    BancoDados.PedidoDetalheCursor c3=  BancoDeDados.RetornarPedidoDetalhe(BancoDados.PedidoDetalheCursor.OrdenarPor.Crescente,"WHERE Ped_numero = "+c4.getNumero());
	    c3.moveToFirst();
	    
	    // The expected table bottom adds 24 px per item while the rows actually step 22 px; for 3
	    // short items yFinal is 501 and the last baseline is 495.
	    int yFinal=429+(c3.getCount()*24);
	    
	    int yProduto=429;
	    double tValor=0;
	    double tQtde=0;
		// With no items, the body column boxes are skipped and yFinal stays at 429.
		if(c3.getCount()>0)
		{
			for(int g=0;g<c3.getCount();g++)
			{
				c3.moveToPosition(g);

				BancoDados.ProdutosCursor c2=         BancoDeDados.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente,"WHERE Pro_produto = "+c3.getCdProduto());
				c2.moveToFirst();
				
				yProduto+=22;
				
				// Descriptions of up to 28 characters fit on one line. Longer ones are cut at 27,
				// and the rest goes on a second line that also adds 24 to yFinal; a 40-character
				// name prints characters 0-26, then 27-39.
				if(c2.getDescricao().length()<=28)
				{
					c.drawText   (c3.getCdProduto()+""                              ,2,yProduto,p14b);
					c.drawText   (c2.getDescricao()                            ,62,yProduto,p14b);
					c.drawText   (formatter.format(c3.getQuantidade())+""           ,358,yProduto,p14b);
					// The tax call uses the first character of the order's tax code. The unit
					// price spreads ST plus IPI over the quantity: price 10.00, quantity 4 and
					// taxes 2.00 show a unit value of 10.50 and a line total of 42.00.
					Produto produto = new ProdutoDAO().atualizaTributos(this, c2.getProduto(),c3.getQuantidade(),c3.getPreco(), simples, c4.getImposto().charAt(0), c4.getCdCliente());
					c.drawText   (formatter.format(c3.getPreco() + (produto.getSt()+produto.getIpi())/c3.getQuantidade())          ,423,yProduto,p14b);
					c.drawText   (formatter.format(c3.getPreco()*c3.getQuantidade() + (produto.getSt()+produto.getIpi())) ,498,yProduto,p14b);
				}
				else if(c2.getDescricao().length()>=27)
				{
					c.drawText   (c3.getCdProduto()+""                              ,2,yProduto,p14b);
					c.drawText   (c2.getDescricao().substring(0,27)                    ,62,yProduto,p14b);
					c.drawText   (formatter.format(c3.getQuantidade())+""           ,358,yProduto,p14b);
					Produto produto = new ProdutoDAO().atualizaTributos(this, c2.getProduto(),c3.getQuantidade(),c3.getPreco(), simples, c4.getImposto().charAt(0), c4.getCdCliente());
					c.drawText   (formatter.format(c3.getPreco() + (produto.getSt()+produto.getIpi())/c3.getQuantidade())          ,423,yProduto,p14b);
					c.drawText   (formatter.format(c3.getPreco()*c3.getQuantidade() + (produto.getSt()+produto.getIpi())) ,498,yProduto,p14b);
					
					// second line with the rest of the description
					yProduto+=22;
       				c.drawText   (""                                                ,2,yProduto,p14b);
       				c.drawText   (c2.getDescricao().substring(27,c2.getDescricao().length())           ,62,yProduto,p14b);
       				c.drawText   (""                                               ,357,yProduto,p14b);
       				c.drawText   (""                                               ,422,yProduto,p14b);
       				c.drawText   (""                                               ,497,yProduto,p14b);
    				
    				yFinal+=24;	    				
				}
				
				// Quantity and value are summed from price times quantity only, so the totals
				// below leave out ST and IPI.
				tQtde+=c3.getQuantidade();
				
				c2.close();
	    		tValor+=(c3.getPreco()*c3.getQuantidade());

			}

		    c.drawRect(0,432,60,yFinal,mPaint);//inferior
		    c.drawRect(60,432,355,yFinal,mPaint);//inferior
		    c.drawRect(355,432,420,yFinal,mPaint);//inferior
		    c.drawRect(420,432,495,yFinal,mPaint);//inferior
		    c.drawRect(495,432,576,yFinal,mPaint);//inferior

	    }  
		
		// Closing section starts 20 px below the table; with zero items that is y=449.
		yFinal+=20;
	    c.drawText   ("FECHAMENTO PEDIDO"                                 ,0,yFinal,p18b);

	    yFinal+=20;
	    c.drawText   ("TOTAL DESCONTO"                                    ,2  ,yFinal,p16bb);
	    c.drawText   ("TOTAL PRODUTOS"                                    ,194,yFinal,p16bb);
	    c.drawText   ("TOTAL LIQUIDO"                                     ,386,yFinal,p16bb);

	    yFinal+=26;
	    // Values sit 3 px above the box bottoms drawn next, inside three 192 px columns that reach
	    // 42 px up from yFinal.
	    c.drawText   (formatter.format(c4.getDesconto())                  ,2  ,yFinal-3,p16bn);
	    // When the item sum equals the stored order value, the discount is added back to show the
	    // gross product total; otherwise the item sum is shown as is. The comparison is made on
	    // both values as formatted to cents.
	    c.drawText   (formatter.format(formatter.format(tValor).equals(formatter.format(c4.getValor()))?tValor+c4.getDesconto():tValor)  ,194,yFinal-3,p16bn);
	    c.drawText   (formatter.format(c4.getValor())                     ,386,yFinal-3,p16bn);

	    c.drawRect(0,yFinal-42,192,yFinal,mPaint);//inferior
	    c.drawRect(192,yFinal-42,384,yFinal,mPaint);//inferior
	    c.drawRect(384,yFinal-42,576,yFinal,mPaint);//inferior
	    
	    yFinal+=20;
	    c.drawText   ("OBSERVACOES"                                       ,0,yFinal,p18b);

	    // Reserves a 120 px box for the notes; the text itself is drawn after the footer, once
	    // yFinal is moved back.
	    yFinal+=122;
	    c.drawRect(0,yFinal-120,576,yFinal,mPaint);
	    
	    yFinal+=20;
	    c.drawText   ("Desenvolvido por www.fornecedor.example"                          ,0,yFinal,p18b);
	    
	    double qntProdutos=tQtde;
	    
	    // The quantity is a double, so it prints with a decimal part, such as 3.0.
	    String stgObs=c4.getObs()+" Qtde itens: "+qntProdutos;
	    // Every cursor and the database are closed before the notes are drawn, since that step
	    // needs only stgObs.
	    c1.close(); c4.close(); c6.close(); cidadeF.close(); cond.close(); forma.close(); c5.close(); cidade.close(); c3.close();
	    BancoDeDados.close();
	    
	    // back to the first line inside the observations box
	    yFinal-=122;
	    // Notes wrap in fixed 72-character slices, 18 px apart, for up to five lines. A
	    // 150-character text prints 0-71, 72-143 and 144-149; at an exact boundary such as 72 the
	    // earlier branch wins. Past 288 characters, the fifth line holds the whole remainder.
	    if (stgObs.length()<=72)
	    {
	    	c.drawText   (stgObs.substring(0,stgObs.length()) ,0,yFinal,p14);
	    }
	    else if (stgObs.length()>=72 && stgObs.length()<=144)
	    {
	    	c.drawText   (stgObs.substring(0,72) ,0,yFinal,p14);
	    	yFinal+=18;
	    	c.drawText   (stgObs.substring(72,stgObs.length()) ,0,yFinal,p14);
	    }
	    else if (stgObs.length()>=144 && stgObs.length()<=216)
	    {
	    	c.drawText   (stgObs.substring(0,72) ,0,yFinal,p14);
	    	
	    	yFinal+=18;
	    	c.drawText   (stgObs.substring(72,144) ,0,yFinal,p14);
	    	
	    	yFinal+=18;
	    	c.drawText   (stgObs.substring(144,stgObs.length()) ,0,yFinal,p14);
	    }
	    else if (stgObs.length()>=216 && stgObs.length()<=288)
	    {
	    	c.drawText   (stgObs.substring(0,72) ,0,yFinal,p14);
	    	
	    	yFinal+=18;
	    	c.drawText   (stgObs.substring(72,144) ,0,yFinal,p14);
	    	
	    	yFinal+=18;
	    	c.drawText   (stgObs.substring(144,216) ,0,yFinal,p14);

	    	yFinal+=18;
	    	c.drawText   (stgObs.substring(216,stgObs.length()) ,0,yFinal,p14);
	    }
	    else if (stgObs.length()>=288)
	    {
	    	c.drawText   (stgObs.substring(0,72) ,0,yFinal,p14);
	    	
	    	yFinal+=18;
	    	c.drawText   (stgObs.substring(72,144) ,0,yFinal,p14);
	    	
	    	yFinal+=18;
	    	c.drawText   (stgObs.substring(144,216) ,0,yFinal,p14);

	    	yFinal+=18;
	    	c.drawText   (stgObs.substring(216,288) ,0,yFinal,p14);

	    	yFinal+=18;
	    	c.drawText   (stgObs.substring(288,stgObs.length()) ,0,yFinal,p14);
	    }
	    
	    // Adds a 160 px bottom margin.
	    yFinal+=160;
	    
	    // Always rounds up to the next multiple of 64, adding a full step even when yFinal already
	    // is one: 640 becomes 704, and so does 650.
	    int heightComPaddingMultiplo64=(64*((yFinal/64)+1));
	    
	    // Drawing the 4096-px image onto this shorter bitmap at the origin keeps the top rows and
	    // crops away the unused lower part.
	    Bitmap image1 = Bitmap.createBitmap(image.getWidth(),heightComPaddingMultiplo64,Bitmap.Config.RGB_565);
	    
	    Canvas c1f = new Canvas(image1);
	    
	    c1f.drawBitmap(image, 0, 0, mPaint);
	    
	    return image1;
	}
}

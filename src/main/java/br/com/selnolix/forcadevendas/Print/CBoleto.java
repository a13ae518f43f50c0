/*
 * Renders one order installment as a printable bank payment slip (boleto) into an Android bitmap.
 * createSampleBoleto reads the order, branch, payment form, customer, city and installment rows
 * through BancoDados. From them it builds the barcode string: free field, due-date factor, value
 * and general check digit. It derives the typed line from that barcode and draws a payer receipt
 * beside the slip on a canvas rotated by 90 degrees. Each installment row becomes one 576×1400
 * strip stacked in a tall work bitmap, which is then copied into a bitmap trimmed to the used
 * height; a finally block closes every opened cursor and the database.
 */
package br.com.selnolix.forcadevendas.Print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.DAO.BancoDados.CidadesCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.ClientesCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.FilialCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.FormaCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.MestreCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.ParcelasCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.PedidoMestreCursor;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds only the static renderer and keeps no state between calls.
 */
public class CBoleto {
    /**
     * Returns the slip bitmap for installment nParcela of order nPedido. nTotal only appears in
     * the receipt text "nParcela/nTotal". nBanco picks the logo, free-field rules and labels;
     * codes other than 41 and 748 get no logo, a fixed free field, an empty bank prefix and an
     * empty payment-place text.
     */
    public static Bitmap createSampleBoleto(Context context, int nPedido,int nBanco,int nParcela,int nTotal)
    {
 	   // The logo asset is chosen by bank code. It stays null for other codes or when the asset
 	   // fails to open, and the slip is then drawn without a logo.
 	   Bitmap bmpBanrisul=null;
       // Defaults to "N"; only a customer value equal to "S", ignoring case, adds the form's
       // tariff to the charged amount.
       String tarifa = "N";
       try {

           if (nBanco == 41)
                   bmpBanrisul = BitmapFactory.decodeStream(context.getAssets().open("41.png"));
           else if (nBanco == 748)
                   bmpBanrisul = BitmapFactory.decodeStream(context.getAssets().open("748.png"));

       } catch (IOException e) {
               e.printStackTrace();
       }

       // Header paint for the bank code label; (int)(32*1.2) truncates 38.4 to a 38 px text size.
       Paint px40=new Paint(Color.BLACK);
       px40.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
       px40.setTextSize((int)(32*1.2));

       Paint px32=new Paint(Color.BLACK);
       px32.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
       px32.setTextSize(32);

       Paint pxb32=new Paint(Color.BLACK);
       pxb32.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
       pxb32.setTextSize(32);

       Paint pxOrc=new Paint(Color.BLACK);
       pxOrc.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
       pxOrc.setTextSize(20);

       Paint pxOrcb=new Paint(Color.BLACK);
       pxOrcb.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
       pxOrcb.setTextSize(20);

       Paint pxOrc17=new Paint(Color.BLACK);
       pxOrc17.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
       pxOrc17.setTextSize(17);

       Paint p15b=new Paint(Color.BLACK);
       p15b.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
       p15b.setTextSize(15);

       Paint p18b=new Paint(Color.BLACK);
       p18b.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
       p18b.setTextSize(18);

       Paint p18=new Paint(Color.BLACK);
       p18.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
       p18.setTextSize(18);

       // Stroke style makes every drawRect below draw only a 2 px box outline rather than a filled
       // block.
       Paint paint=new Paint(Color.RED);
       paint.setStyle(Paint.Style.STROKE);
       paint.setStrokeWidth(2);
       
       // Work area for stacked strips. At 1420 px per strip, two strips (2840 px) fit inside its
       // 2880 rows.
       Bitmap largeBitmap = Bitmap.createBitmap(576, 2880, Bitmap.Config.RGB_565);
       Canvas canvasBig = new Canvas(largeBitmap);
       canvasBig.drawColor(Color.WHITE);
       int rTotal=0;

       BancoDados db = new BancoDados(context);
       MestreCursor mestre = null;
       PedidoMestreCursor pedido = null;
       FilialCursor filial = null;
       CidadesCursor cidades = null;
       FilialCursor filialEmitente = null;
       CidadesCursor cidadesEmitente = null;
       FormaCursor forma = null;
       ClientesCursor cliente = null;
       CidadesCursor cidadesCliente = null;
       ParcelasCursor parcelas = null;
       try {

       // Each query is moved to its first row and the getters below read that row, so the code
       // relies on every lookup returning at least one row.
       mestre = db.RetornarMestre(MestreCursor.OrdenarPor.Crescente,"");
       mestre.moveToFirst();
       
       pedido = db.RetornarPedidoMestre(PedidoMestreCursor.OrdenarPor.Crescente,"WHERE Ped_numero = "+nPedido+"");
       pedido.moveToFirst();       
       
       // The branch is fixed to code 1. The beneficiary name and CNPJ printed on the slip come
       // from the second lookup of that same branch, filialEmitente.
       filial = db.RetornarFilial(" WHERE Fil_codigo = 1");
       filial.moveToFirst();

       cidades = db.RetornarCidades(" WHERE Cid_codigo = "+filial.getCidade()+"");
       cidades.moveToFirst();

       filialEmitente = db.RetornarFilial(" WHERE Fil_codigo = 1");
       filialEmitente.moveToFirst();

       cidadesEmitente = db.RetornarCidades(" WHERE Cid_codigo = "+filialEmitente.getCidade()+"");
       cidadesEmitente.moveToFirst();

       // The order's payment form supplies agency, cedente, calculation number, tariff, interest
       // percentage and the four instruction messages.
       forma = db.RetornarForma(FormaCursor.OrdenarPor.Crescente," WHERE For_codigo = "+pedido.getForma()+"");
       forma.moveToFirst();

       cliente = db.RetornarClientes(ClientesCursor.OrdenarPor.Crescente,"WHERE Cli_cliente = "+pedido.getCdCliente()+"");
       cliente.moveToFirst();
       
       // A null column keeps the "N" default.
       if (cliente.getGeraTarifa()!=null)
       	tarifa = cliente.getGeraTarifa();


       cidadesCliente = db.RetornarCidades(" WHERE Cid_codigo = "+cliente.getCdCidade()+"");
       cidadesCliente.moveToFirst();

       // Filters on one installment number, so normally a single row comes back and the loop draws
       // one strip.
       parcelas = db.RetornarParcelas(ParcelasCursor.OrdenarPor.Decrescente, " WHERE Par_pedido = "+nPedido+" and Par_parcela = "+nParcela+"");
       parcelas.moveToFirst();
       
       int x=0;
       int i=0;
       String campoLivre="";
       // Each returned row yields one strip; x holds the vertical offset of the next strip in the
       // work bitmap.
       for(i=0; i<parcelas.getCount(); i++)
       {

	    	   parcelas.moveToPosition(i);
	    	   Bitmap largeBitmapTemp1 = Bitmap.createBitmap(576, 1400, Bitmap.Config.RGB_565);
	    	   Canvas canvasBig1 = new Canvas(largeBitmapTemp1);
	            canvasBig1.drawColor(Color.WHITE);
	    	   // A 90° clockwise rotation about (288,288) maps a layout point (px,py) to bitmap
	    	   // pixel (576−py, px). The layout below is therefore drawn on a 1400-wide by
	    	   // 576-high surface that comes out portrait. For example, the caption at (5,14)
	    	   // lands at pixel (562,5).
	    	   canvasBig1.rotate((float) 90,288,288);

	    	  
	    	   
	           System.out.println("Código cedente:" + forma.getCedente());
	           System.out.println("Código agencia:" + forma.getAgencia());
	           System.out.println("Código nosso numero:" + parcelas.getNossoNumero().replace(".","").substring(0,9));
	   
	           // Bank 41 free field starts with "21". Next come 4 agency characters when the
	           // agency has 6 characters (3 otherwise), then 7 cedente characters and 8
	           // nosso-número characters. The suffix is "40" or "041", so both branches give 23
	           // characters before completion. Any source shorter than its slice makes substring
	           // throw StringIndexOutOfBoundsException.
	           if (nBanco == 41) {
	      	     if (forma.getAgencia().length() == 6) {
	                 campoLivre = "21" + forma.getAgencia().substring(0, 4) +
	                         forma.getCedente().substring(0, 7) +
	                         parcelas.getNossoNumero().substring(0, 8) + "40";
	             } else {
	                 campoLivre = "21" + forma.getAgencia().substring(0, 3) +
	                         forma.getCedente().substring(0, 7) +
	                         parcelas.getNossoNumero().substring(0, 8) + "041";
	             }} else if (nBanco == 748) {
	             // Bank 748 free field: "11", the first 9 nosso-número characters after dots are
	             // removed, 11 calculation-number characters and "10", making 24 characters before
	             // modulo11Outros24 runs.
	             campoLivre = "11" +  parcelas.getNossoNumero().replace(".","").substring(0,9) +
	                     forma.getCalculoNumero().substring(0, 11) + "10";
	         } else
	             campoLivre = "041986797000002580021906063809001595973041";
	      

	           // Bank 41 completes its field from the 23 characters plus the digit nossoNumero1
	           // computes over them; bank 748 completes its field without a separate digit.
	           if (nBanco == 41) {
	               int dv = Utilitarios.nossoNumero1(campoLivre);
	               System.out.println("DV: "+dv);
	
	               campoLivre = Utilitarios.modulo11Banrisul24(campoLivre, dv);
	           } else if (nBanco == 748) {
	               campoLivre = Utilitarios.modulo11Outros24(campoLivre);
	           }
	       
	          System.out.println("Campo livre.......:" + campoLivre);
	    
	           // fator de vencimento: dias corridos desde a data-base 07/10/1997
	           String strdiferenca = "0";
	           try {
	        	   // The due date must be stored year-first. Slashes become dashes, so either
	        	   // separator parses with this pattern. On ParseException the factor keeps its
	        	   // "0" default.
	        	   SimpleDateFormat formatador = new SimpleDateFormat("yyyy-MM-dd");
	               Date data =formatador.parse("1997-10-07");
	               
	               Date data1 = formatador.parse(parcelas.getVencimento().replace("/", "-"));
	              long diferenca = data1.getTime() - data.getTime();

	              // Integer division truncates whole days. Both dates are parsed at local
	              // midnight, so a DST shift between them can pull the result down by one day. For
	              // example, 1997-10-17 gives 10. From 2025-02-22 (day 10000) the factor starts
	              // again at 1000, so that it keeps its 4 digits.
	              strdiferenca = (((diferenca / (1000 * 60 * 60 * 24)) - 1000) % 9000 + 1000)+"";
	           } catch (ParseException e) {
	               e.printStackTrace();
	           }
      
	           // The pattern has no grouping, so the output has digits and one decimal separator,
	           // whose character depends on the default locale.
	           NumberFormat format = new DecimalFormat("####0.00");
	           String dValor = "";
	           // Adds the tariff only when the flag is "S". The printed "Valor do Documento"
	           // fields and the interest message repeat this rule, so they stay equal to the
	           // barcode value.
	           if (tarifa.equalsIgnoreCase("S")) {
	               dValor = dValor + format.format(parcelas.getValor() + forma.getTarifa());
	           } else {
	               dValor = dValor + format.format(parcelas.getValor());
	           }
	           // Removing both possible separators turns the two-decimal text into a cent count:
	           // 123.45 becomes "12345", which adicionaZero1 receives with width 10.
	           dValor = Utilitarios.adicionaZero1(10, Integer.parseInt(dValor.replace(".", "").replace(",", "")));
	
	           System.out.println("Diferença dias: " + strdiferenca);
	           String tmpBarras = "";
	           // Bank prefix for barcode and typed line; other codes leave it empty.
	           if(nBanco==41)
	           {
	               tmpBarras = "041";
	           }else if(nBanco==748)
	           {
	               tmpBarras = "748";
	           }
	
	           // The general check digit is computed over the barcode without its own slot, which
	           // follows the bank code and currency digit 9.
	           int ndigitoo = Utilitarios.nossoNumero43(tmpBarras + "9" + strdiferenca + dValor + campoLivre);
	
	           // Results 0 and 10 both become 1, so the slot always holds one digit.
	           if (ndigitoo == 0)
	               ndigitoo = 1;
	           if (ndigitoo == 10)
	               ndigitoo = 1;
	
	           // Order: bank code (3), currency 9, check digit, due factor (4), value (10), then
	           // the free field starting at index 19 (3+1+1+4+10). The typed line slices from
	           // index 19 on.
	           String cbarras = tmpBarras + "9" + ndigitoo + strdiferenca + dValor + campoLivre;
	       
	           System.out.println("Barras: " +cbarras);
	
	       //faz a linha digitável
	           String linhaDigitavel = "";
	           // Each typed-line field gets its own nossoNumero1 digit. Field 1 covers bank,
	           // currency and barcode[19,24), field 2 covers [24,34) and field 3 covers [34,44).
	           // cbarras therefore needs at least 44 characters or substring throws.
	           String dig1 = "" + Utilitarios.nossoNumero1(tmpBarras + "9" + cbarras.substring(19, 24));
	           String dig2 = "" + Utilitarios.nossoNumero1(cbarras.substring(24, 34));
	           String dig3 = "" + Utilitarios.nossoNumero1(cbarras.substring(34, 44));
	
	           // Each field prints as 5 characters, a dot and 5 more with its digit appended. The
	           // general check digit follows, then the factor and value joined together.
	           linhaDigitavel = tmpBarras+"9"+cbarras.substring(19, 20)+"."+cbarras.substring(20,24)+ 
	        		   dig1+" "+cbarras.substring(24,29)+"."+cbarras.substring(29, 34)+
	        		   dig2+" "+cbarras.substring(34,39)+"."+cbarras.substring(39, 44)+
	        		   dig3+" "+ndigitoo+" "+strdiferenca+ dValor;
	           
	   
	           System.out.println("Linha digitavel: "+linhaDigitavel);
	           	

           // Only the logo depends on this null check; the drawText calls after it always run.
           if (bmpBanrisul!=null)
        	   canvasBig1.drawBitmap(bmpBanrisul, 302, 0, paint);
        	   // Columns 0–300 form the payer's receipt. Each field pairs a 17 px caption with a
        	   // bold value 22 px lower, framed by a 40 px high box.
        	   canvasBig1.drawText("Recibo do pagador",5,14,p15b);        	   
        	   canvasBig1.drawText("Parcela",5,64,pxOrc17);
        	   canvasBig1.drawText(nParcela+"/"+nTotal,5,86,pxOrcb);
        	   canvasBig1.drawRect(0,50,100,90,paint);
        	   
        	   //1 linha 
        	   canvasBig1.drawText("Vencimento",105,64,pxOrc17);
        	   canvasBig1.drawText(Utilitarios.formataData(parcelas.getVencimento()),105,86,pxOrcb);
        	   canvasBig1.drawRect(100,50,300,90,paint);
        	   
        	   //2 linha
        	   canvasBig1.drawText("Agência/Código Cedente",5,104,pxOrc17);
        	   // Agency text depends on the bank. Bank 748 shows the agency's first 3 characters
        	   // and two slices of the calculation number; other codes leave the box empty.
        	   if (nBanco == 41 )
        		   canvasBig1.drawText(forma.getAgencia()+" "+forma.getCedente(),5,126,pxOrcb);
        	   else if (nBanco == 748)
        		   canvasBig1.drawText(forma.getAgencia().substring(0, 3)+"."+forma.getCalculoNumero().substring(4, 6)+"."+forma.getCalculoNumero().substring(6, 11),5,126,pxOrcb);

        	   canvasBig1.drawRect(0,90,300,130,paint);

        	   //3 linha 
        	   canvasBig1.drawText("Espécie",5,144,pxOrc17); 
        	   canvasBig1.drawText("R$",5,166,pxOrcb);  
        	   canvasBig1.drawRect(0,130,100,170,paint);
        	   
        	   canvasBig1.drawText("Quantidade",105,144,pxOrc17);
        	   canvasBig1.drawText("",105,166,pxOrcb);  
        	   canvasBig1.drawRect(100,130,300,170,paint);
               
               // 4 linha 
        	   canvasBig1.drawText("(=) Valor do Documento",5,184,pxOrc17); 
        	   if (tarifa.equalsIgnoreCase("S"))

        		   canvasBig1.drawText(""+format.format(parcelas.getValor() + forma.getTarifa()),5,206,pxOrcb);

        	   else
        		   canvasBig1.drawText(""+format.format(parcelas.getValor()),5,206,pxOrcb);

        	   canvasBig1.drawRect(0,170,300,210,paint);

        	   // 5 linha 
        	   canvasBig1.drawText("(-) Desconto",5,224,pxOrc17); 
        	   canvasBig1.drawText("",5,246,pxOrcb);
        	   canvasBig1.drawRect(0,210,300,250,paint);
        	   
        	   // 6 linha 
        	   canvasBig1.drawText("(-) Outras deduções/Abat.",5,264,pxOrc17); 
        	   canvasBig1.drawText("",5,286,pxOrcb);
        	   canvasBig1.drawRect(0,250,300,290,paint);

        	   // 7 linha 
        	   canvasBig1.drawText("(+) Mora/Multa/Juros",5,304,pxOrc17); 
        	   canvasBig1.drawText("",5,326,pxOrcb);
        	   canvasBig1.drawRect(0,290,300,330,paint);        	   


        	   // 8 linha 
        	   canvasBig1.drawText("(+) Outros Acréscimos",5,344,pxOrc17); 
        	   canvasBig1.drawText("",5,366,pxOrcb);
        	   canvasBig1.drawRect(0,330,300,370,paint);

        	   // 9 linha 
        	   canvasBig1.drawText("(=) Valor Cobrado",5,384,pxOrc17); 
        	   canvasBig1.drawText("",5,406,pxOrcb);
        	   canvasBig1.drawRect(0,370,300,410,paint);

        	   // 10 linha 
        	   canvasBig1.drawText("Nosso Numero",5,424,pxOrc17); 
               System.out.println("Nosso Numero: "+parcelas.getNossoNumero());
        	   canvasBig1.drawText(""+parcelas.getNossoNumero(),5,446,pxOrcb);
        	  
        	   canvasBig1.drawRect(0,410,300,450,paint);
        	   
        	   // 11 linha 
        	   canvasBig1.drawText("Nº Documento",5,464,pxOrc17); 
        	   // Uses the installment's NFe when positive, otherwise the order number, padded by
        	   // adicionaZero1 to width 8, followed by the installment padded to width 2.
        	   if (parcelas.getNFe()>0)
        		   canvasBig1.drawText(Utilitarios.adicionaZero1(8, parcelas.getNFe())+""+Utilitarios.adicionaZero1(2, parcelas.getParcela()),5,486,pxOrcb);
        	   else
        		   canvasBig1.drawText(Utilitarios.adicionaZero1(8,nPedido)+""+Utilitarios.adicionaZero1(2, parcelas.getParcela()),5,486,pxOrcb);

               System.out.println("Nº Documento: "+Utilitarios.adicionaZero1(8,nPedido)+""+Utilitarios.adicionaZero1(2, parcelas.getParcela()));
        	   canvasBig1.drawRect(0,450,300,490,paint);
        	   
        	   // 12 linha 
        	   canvasBig1.drawText("Pagador",5,504,pxOrc17); 
        	   canvasBig1.drawText(""+cliente.getNome(),5,518,p15b);
        	   canvasBig1.drawText("CPF/CNPJ:"+cliente.getCnpj(),5,532,p15b);    
        	   canvasBig1.drawText(""+cidadesCliente.getNome(),5,546,p15b);
        	   canvasBig1.drawRect(0,490,300,550,paint);
        	
        	   canvasBig1.drawText("www.empresa.example",5,565,pxOrcb);
        	   
        	   // From here columns 310–1400 hold the bank slip. The typed line and bank label sit
        	   // in the header band above y=50.
        	   canvasBig1.drawText(linhaDigitavel,710,40,pxOrcb);
        	   String localPagamento = "";
        	   // Bank label and payment-place text are chosen per code; other codes leave both
        	   // blank.
        	   if (nBanco == 41) {
	        	   canvasBig1.drawText("| 0-41 |",590,40,px40);
	        	   localPagamento = "PAGÁVEL PREFERENCIALMENTE NA REDE INTEGRADA BANRISUL";
        	   } else if (nBanco == 748) {
	        	   canvasBig1.drawText("| 748-X |",560,40,px40);
	        	   localPagamento = "PAGÁVEL PREFERENCIALMENTE NAS COOPERATIVAS DO SICREDI";
        	    }
        	   canvasBig1.drawText("Local de Pagamento",315,64,pxOrc17);
        	   canvasBig1.drawText(localPagamento,315,86,pxOrcb);
        	   	        	        	
        	   canvasBig1.drawRect(310,50,1160,90,paint);   	   
        	   canvasBig1.drawText("Vencimento",1165,64,pxOrc17);
        	   canvasBig1.drawText(Utilitarios.formataData(parcelas.getVencimento()),1165,86,pxOrcb);
         	   canvasBig1.drawRect(1160,50,1400,90,paint);
         	 
         	// 2 linha 
         	   canvasBig1.drawText("Beneficiario",315,104,pxOrc17);
         	   // The beneficiary shown is branch 1's company name and CNPJ.
         	   canvasBig1.drawText(filialEmitente.getRazao()+"  CNPJ"+filialEmitente.getCnpj(),315,126,pxOrcb);
         	   canvasBig1.drawRect(310,90,1160,130,paint);
         	   canvasBig1.drawText("Agência/Código Cedente",1165,104,pxOrc17);
         	   // For bank 41 the cedente is split after its seventh character as 7 characters, a
         	   // dot, then characters 7–8, so it needs at least 9 characters.
         	   if (nBanco == 41 )
                   canvasBig1.drawText(forma.getAgencia()+" "+forma.getCedente().substring(0, 7)+"."+forma.getCedente().substring(7,9),1165,126,pxOrcb);
               else if (nBanco == 748)
                   canvasBig1.drawText(forma.getAgencia().substring(0, 3)+"."+forma.getCalculoNumero().substring(4, 6)+"."+forma.getCalculoNumero().substring(6, 11),1165,126,pxOrcb);

         	   canvasBig1.drawRect(1160,90,1400,130,paint);
         	   
         	// 3 linha 
         	   canvasBig1.drawText("Data do Documento",315,144,pxOrc17);
         	   canvasBig1.drawText(Utilitarios.formataData(pedido.getData()),315,166,pxOrcb);
        	   canvasBig1.drawRect(310,130,1160,170,paint);
        	   canvasBig1.drawText("Nº do Documento",495,144,pxOrc17);
        	   // The slip checks the order's NFe, while the receipt checks the installment's NFe.
        	   // Both fall back to the order number.
        	   if (pedido.getNFe()>0)
        		   canvasBig1.drawText(Utilitarios.adicionaZero1(8, pedido.getNFe())+""+Utilitarios.adicionaZero1(2, parcelas.getParcela()),495,166,pxOrcb);
        	   else
        		   canvasBig1.drawText(Utilitarios.adicionaZero1(8,nPedido)+""+Utilitarios.adicionaZero1(2, parcelas.getParcela()),495,166,pxOrcb);

        	   canvasBig1.drawRect(490,130,1400,170,paint);
        	   
        	   canvasBig1.drawText("Espécie Doc.",675,144,pxOrc17);
        	   canvasBig1.drawText("DM",675,166,pxOrcb);
        	   canvasBig1.drawRect(670,130,1400,170,paint);
        	   
        	   canvasBig1.drawText("Aceite",795,144,pxOrc17);
        	   canvasBig1.drawText("NÃO",795,166,pxOrcb);
        	   canvasBig1.drawRect(790,130,1400,170,paint);
        	   
        	   canvasBig1.drawText("Data Processamento",965,144,pxOrc17);
        	   canvasBig1.drawText(Utilitarios.formataData(pedido.getData()),965,166,pxOrcb);
        	   canvasBig1.drawRect(960,130,1400,170,paint);
        	   
        	   canvasBig1.drawText("Nosso Número",1165,144,pxOrc17);
        	   canvasBig1.drawText(parcelas.getNossoNumero(),1165,166,pxOrcb);
        	   
        	   //4 linha 
         	   canvasBig1.drawText("Uso do banco",315,184,pxOrc17);
          	   canvasBig1.drawText("",315,206,pxOrcb);
          	   canvasBig1.drawRect(310,170,1160,210,paint);
          	   canvasBig1.drawText("Carteira",435,184,pxOrc17);
          	   canvasBig1.drawText("",435,206,pxOrcb);
          	   canvasBig1.drawRect(430,170,1400,210,paint); 
          	   canvasBig1.drawText("Espécie Moeda",605,184,pxOrc17);
          	   canvasBig1.drawText("R$",605,206,pxOrcb);
          	   canvasBig1.drawRect(600,170,1400,210,paint);
          	   canvasBig1.drawText("Quantidade",815,184,pxOrc17);
          	   canvasBig1.drawText("",815,206,pxOrcb);
          	   canvasBig1.drawRect(810,170,1400,210,paint);
          	   canvasBig1.drawText("Valor",1035,184,pxOrc17);
          	   canvasBig1.drawText("",1035,206,pxOrcb);
        	   canvasBig1.drawRect(1030,170,1400,210,paint);
          	   canvasBig1.drawText("(=) Valor do Documento",1165,184,pxOrc17);
          	   if (tarifa.equalsIgnoreCase("S"))

                   canvasBig1.drawText(""+format.format(parcelas.getValor()+forma.getTarifa()),1165,206,pxOrcb);

          	   else
          		   canvasBig1.drawText(""+format.format(parcelas.getValor()),1165,206,pxOrcb);

          	   canvasBig1.drawText("(-) Desconto",1165,224,pxOrc17); 
        	   canvasBig1.drawText("",1165,246,pxOrcb);
        	   canvasBig1.drawRect(1160,210,1400,254,paint);
          	 
          	   canvasBig1.drawText("(-) Outras Deduções/Abat.",1165,268,pxOrc17); 
          	   canvasBig1.drawText("",1165,290,pxOrcb);
          	   canvasBig1.drawRect(1160,254,1400,298,paint);
          	 
          	   canvasBig1.drawText("(+) Mora/Multa/Juros",1165,312,pxOrc17); 
          	   canvasBig1.drawText("",1165,334,pxOrcb);
          	   canvasBig1.drawRect(1160,298,1400,342,paint);
        	   
          	   canvasBig1.drawText("(+) Outros Acréscimos",1165,356,pxOrc17); 
          	   canvasBig1.drawText("",1165,378,pxOrcb);
          	   canvasBig1.drawRect(1160,342,1400,386,paint);

          	   canvasBig1.drawText("(=) Valor Cobrado",1165,400,pxOrc17); 
          	   canvasBig1.drawText("",1165,422,pxOrcb);
          	   canvasBig1.drawRect(1160,386,1400,430,paint);


          	   canvasBig1.drawText("Instruções  (Texto de Responsabilidade do Cedente)",315,222,pxOrc17);
          	   // Message 1 gets the interest amount appended when juros is positive, taken as a
          	   // percentage of the charged amount. For example, 200.00 with juros 2 appends 4.00;
          	   // with flag "S" the tariff is added before applying the percentage.
          	   if (tarifa.equalsIgnoreCase("S")) {

                       if (forma.getJuros() > 0)
                           canvasBig1.drawText(forma.getMensagem1() + " " + format.format((parcelas.getValor() + (forma.getTarifa().doubleValue())) * (forma.getJuros()/100d)), 325, 242, pxOrcb);
                       else
                           canvasBig1.drawText(forma.getMensagem1(), 325, 242, pxOrcb);

                   }
               else if (forma.getJuros()>0)
                       canvasBig1.drawText(forma.getMensagem1()+" "+format.format( parcelas.getValor() * (forma.getJuros()/100d)),325,242,pxOrcb);
                   else
                       canvasBig1.drawText(forma.getMensagem1(),325,242,pxOrcb);

          	   canvasBig1.drawText(forma.getMensagem2(),325,262,pxOrcb); 
          	   canvasBig1.drawText(forma.getMensagem3(),325,282,pxOrcb); 
          	   canvasBig1.drawText(forma.getMensagem4(),325,302,pxOrcb);  
          	   canvasBig1.drawRect(310,326,1160,430,paint);

          	   canvasBig1.drawText("Pagador",315,340,pxOrc17);
          	   canvasBig1.drawText(cliente.getNome(),325,362,pxOrcb);
          	   canvasBig1.drawText("CPF/CNPJ:"+cliente.getCnpj(),860,362,pxOrcb); 
          	   canvasBig1.drawText(cliente.getEndereco(),325,382,pxOrcb);  
          	   canvasBig1.drawText(cliente.getBairro(),860,382,pxOrcb); 
          	   canvasBig1.drawText(cliente.getCep()+" "+cidadesCliente.getUf()+" "+cidadesCliente.getNome(),325,402,pxOrcb);  
          	   canvasBig1.drawRect(310,50,1400,430,paint);
          	   canvasBig1.drawRect(310,50,1400,430,paint);

          	   // The bitmap from BarI25.createI25 for cbarras goes below the boxes at layout point
          	   // (330,469). The finished strip is copied into the work bitmap at offset x, and the
          	   // offset then advances 1420 px, 20 px more than the strip height.
          	   BarI25 barras = new BarI25();
               canvasBig1.drawBitmap(barras.createI25(cbarras), 330, 469, paint);
               canvasBig.drawBitmap(largeBitmapTemp1,0,x,paint);
               x = x + 1420;
       }

       // Rounds x up to the next multiple of 64 strictly above it. One strip gives x=1420,
       // 1420/64=22, so 23×64=1472 rows. An x already divisible by 64 still gains 64, and no rows
       // gives 64.
       rTotal = ((x / 64) + 1) * 64;

       Bitmap largeBitmapTemp = Bitmap.createBitmap(largeBitmap.getWidth(), rTotal, Bitmap.Config.RGB_565);
       Canvas canvasBig2 = new Canvas(largeBitmapTemp);

       // Copies the top rows of the work bitmap into the trimmed bitmap that is returned.
       canvasBig2.drawBitmap(largeBitmap, 0, 0, paint);

       
       return largeBitmapTemp;
       } finally {
           // Runs after the return value is computed and on any exception. Each cursor is closed
           // only if its query was reached, and the database is closed last.
           if (mestre != null) mestre.close();
           if (pedido != null) pedido.close();
           if (filial != null) filial.close();
           if (cidades != null) cidades.close();
           if (filialEmitente != null) filialEmitente.close();
           if (cidadesEmitente != null) cidadesEmitente.close();
           if (forma != null) forma.close();
           if (cliente != null) cliente.close();
           if (cidadesCliente != null) cidadesCliente.close();
           if (parcelas != null) parcelas.close();
           db.close();
       }
    }

}

package com.qualavo.nfelib.nfe;

/**
 * Receives the outcome of NFeUtils.enviaMsgWS on the main thread: codigo 0 with the SOAP body of
 * the reply, 1 when the client certificate could not be set up, 2 when the request failed; for
 * 1 and 2 retorno is the error message.
 */
public interface OnRespostaWS {
    void onRespostaWS(Integer codigo, String retorno, Servico servico);
}

package com.qualavo.nfelib.nfe;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.HttpRequest;

/**
 * SOAP envelope of an NF-e web service message. header is the namespace of the message elements;
 * the header block carries the state code and the version of the data.
 */
class NfeSoapEnvelope extends HttpRequest.Envelope {
    String header = "";
    private final String cUF;
    private final String dados;

    NfeSoapEnvelope(int version, String cUF, String documento, String dados) {
        super(version);
        this.cUF = cUF;
        this.dados = dados;
    }

    @Override
    public String toXml() {
        String soap = version == 120 ? "http://www.w3.org/2003/05/soap-envelope" : "http://schemas.xmlsoap.org/soap/envelope/";
        // The data version is the versao attribute of the message's root element.
        Matcher versao = Pattern.compile("^\\s*<[^>]*\\sversao=\"([^\"]*)\"").matcher(dados);
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + soap + "\">"
                + "<soap:Header><nfeCabecMsg xmlns=\"" + header + "\"><cUF>" + cUF + "</cUF><versaoDados>"
                + (versao.find() ? versao.group(1) : "") + "</versaoDados></nfeCabecMsg></soap:Header>"
                + "<soap:Body><nfeDadosMsg xmlns=\"" + header + "\">" + dados + "</nfeDadosMsg></soap:Body>"
                + "</soap:Envelope>";
    }
}

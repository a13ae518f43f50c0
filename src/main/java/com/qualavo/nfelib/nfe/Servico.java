package com.qualavo.nfelib.nfe;

/**
 * SEFAZ web services; each knows the name of its WSDL, which also names its log files.
 */
public enum Servico {
    StatusServico("NFeStatusServico4"),
    RecepcaoEvento("NFeRecepcaoEvento4"),
    ConsultaCadastro("CadConsultaCadastro4");

    final String wsdl;

    Servico(String wsdl) {
        this.wsdl = wsdl;
    }
}

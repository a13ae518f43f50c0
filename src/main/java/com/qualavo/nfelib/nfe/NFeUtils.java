package com.qualavo.nfelib.nfe;

import android.content.Context;
import android.util.Log;

import org.apache.xml.security.Init;
import org.apache.xml.security.algorithms.MessageDigestAlgorithm;
import org.apache.xml.security.c14n.Canonicalizer;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.transforms.Transforms;
import org.apache.xml.security.utils.Constants;
import org.apache.xml.security.utils.ElementProxy;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Sends messages to the SEFAZ web services with the branch certificate (a PKCS#12 file) and signs
 * XML with its key. The endpoints are read from the two lists shipped as assets, one for each
 * environment (1 production, 2 homologation).
 */
public class NFeUtils {
    static {
        // SEFAZ refuses line breaks inside the signature's values.
        System.setProperty("org.apache.xml.security.ignoreLineBreaks", "true");
    }

    // IBGE codes of the states.
    private static final String UFS = "RO11 AC12 AM13 RR14 PA15 AP16 TO17 MA21 PI22 CE23 RN24 PB25 PE26 AL27 SE28 BA29 "
            + "MG31 ES32 RJ33 SP35 PR41 SC42 RS43 MS50 MT51 GO52 DF53";

    final Context context;
    private final String pfxPath;
    private final String pfxPassword;
    private final String wsProducao;
    private final String wsHomologacao;
    private String title = "";
    int timeout = 30000;
    boolean logEnabled;
    boolean logBodyOnly;
    boolean saveXml;
    boolean saveBodyOnly;
    String xmlDirectory = "";

    /** Only stores the settings: the certificate is read when a message is signed or sent. */
    public NFeUtils(Context context, String pfxPath, String pfxPassword, String wsProducao, String wsHomologacao) {
        this.context = context;
        this.pfxPath = pfxPath;
        this.pfxPassword = pfxPassword;
        this.wsProducao = wsProducao;
        this.wsHomologacao = wsHomologacao;
    }

    /** Logs each request and reply. */
    public void setDebuggable(boolean debuggable) {
        logEnabled = debuggable;
    }

    /** Saves each request and reply as a file in directory; bodyOnly keeps only the messages, without the SOAP envelope. */
    public void setLog(boolean save, String directory, boolean bodyOnly) {
        saveXml = save;
        xmlDirectory = directory;
        saveBodyOnly = bodyOnly;
    }

    public void setTimeOut(int milliseconds) {
        timeout = milliseconds;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** The IBGE code of a state, or "" for an unknown one. */
    public String getCUF(String uf) {
        for (String entry : UFS.split(" ")) {
            if (entry.substring(0, 2).equals(uf)) {
                return entry.substring(2);
            }
        }
        return "";
    }

    /**
     * Returns the XML signature (enveloped, RSA-SHA1, inclusive C14N) of the element of xml whose
     * Id attribute is id, made with the certificate's key and carrying the certificate. It is
     * meant to follow that element in the same parent.
     */
    public String gerarAssinatura(String xml, String id) throws Exception {
        KeyStore keyStore = certificado();
        String alias = aliasChave(keyStore);
        PrivateKey key = (PrivateKey) keyStore.getKey(alias, pfxPassword.toCharArray());
        X509Certificate certificate = (X509Certificate) keyStore.getCertificate(alias);

        Init.init();
        ElementProxy.setDefaultPrefix(Constants.SignatureSpecNS, "");
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader("<assinatura>" + xml + "</assinatura>")));
        NodeList elements = doc.getElementsByTagName("*");
        for (int i = 0; i < elements.getLength(); i++) {
            Element element = (Element) elements.item(i);
            if (element.hasAttribute("Id")) {
                element.setIdAttribute("Id", true);
            }
        }

        XMLSignature signature = new XMLSignature(doc, "", XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA1,
                Canonicalizer.ALGO_ID_C14N_OMIT_COMMENTS);
        doc.getDocumentElement().appendChild(signature.getElement());
        Transforms transforms = new Transforms(doc);
        transforms.addTransform(Transforms.TRANSFORM_ENVELOPED_SIGNATURE);
        transforms.addTransform(Transforms.TRANSFORM_C14N_OMIT_COMMENTS);
        signature.addDocument("#" + id, transforms, MessageDigestAlgorithm.ALGO_ID_DIGEST_SHA1);
        signature.addKeyInfo(certificate);
        signature.sign(key);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLUtils.outputDOM(signature.getElement(), out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Sends xml to the web service of servico for the state (ufAlt, when not empty, picks the
     * endpoint) in the background; listener gets the reply on the main thread.
     */
    public void enviaMsgWS(Servico servico, int ambiente, String uf, String ufAlt, String documento, String xml,
                           OnRespostaWS listener) {
        new WebServiceTask(this, servico, listener).execute(
                new String[]{servico.name(), "" + ambiente, uf, ufAlt, documento, xml});
    }

    /** The endpoint of a service of a state in the list of the environment, or "" if it has none. */
    String getWS(int ambiente, String uf, String service) {
        try {
            InputStream in = context.getAssets().open(ambiente == 1 ? wsProducao : wsHomologacao);
            Document doc;
            try {
                doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            } finally {
                in.close();
            }
            NodeList ufs = doc.getElementsByTagName("UF");
            for (int i = 0; i < ufs.getLength(); i++) {
                Element element = (Element) ufs.item(i);
                NodeList urls = element.getElementsByTagName(service);
                if (element.getAttribute("sigla").equals(uf) && urls.getLength() > 0) {
                    return urls.item(0).getTextContent().trim();
                }
            }
        } catch (Exception e) {
            Log.e("NFeUtils", "" + e.getMessage());
        }
        return "";
    }

    String getTipoEventoArquivo(Servico servico) {
        return servico.wsdl;
    }

    /** A socket factory that presents the certificate as the client's. */
    SSLSocketFactory getDefaultSocketFactory() throws GeneralSecurityException, IOException {
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(certificado(), pfxPassword.toCharArray());
        return new Tls12SocketFactory(keyManagers.getKeyManagers(), new TrustManager[]{new PlatformTrustManager(this)},
                new SecureRandom());
    }

    SSLSocketFactory getDocumentSocketFactory() throws GeneralSecurityException, IOException {
        return getDefaultSocketFactory();
    }

    /** The content of the SOAP Body of a reply, or the whole reply when it has none. */
    String getSoapBody(String response) {
        if (response == null) {
            return "";
        }
        Matcher body = Pattern.compile("<(?:[\\w.-]+:)?Body\\b[^>]*>(.*)</(?:[\\w.-]+:)?Body>", Pattern.DOTALL).matcher(response);
        return body.find() ? body.group(1) : response;
    }

    void saveFile(String name, String content) {
        File file = new File(xmlDirectory, name);
        file.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e("NFeUtils", "" + e.getMessage());
        }
    }

    private KeyStore certificado() throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(pfxPath);
        try {
            keyStore.load(in, pfxPassword.toCharArray());
        } finally {
            in.close();
        }
        return keyStore;
    }

    private static String aliasChave(KeyStore keyStore) throws GeneralSecurityException {
        for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
            String alias = aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                return alias;
            }
        }
        throw new GeneralSecurityException("Certificado sem chave privada");
    }
}

"""Stand-in for the SEFAZ RS NF-e web services (HTTPS, SOAP 1.2), which nfelib's NFeUtils calls.
A handler module of stubs/servidor.py.

It answers from the content of the request and the data it holds in the data folder:
- RecepcaoEvento (envEvento): a cancellation (tpEvento 110111) whose XML signature is valid
  (inclusive C14N, SHA-1 digest of the element its Reference points at, RSA-SHA1 checked with the
  key of the certificate in KeyInfo) of an NF-e it authorized, sent to RS (cOrgao 43) by its
  issuer and with its protocol number, gets cStat 135 and is recorded; the same cancellation again
  gets 573; anything else a rejection with its xMotivo.
- ConsultaCadastro (ConsCad): cStat 111 with the registry data of the CNPJ, read from
  sefaz-cadastro.json in the data folder ({"contribuintes": [{"CNPJ": ..., "IE": ..., "xNome": ...,
  "xLgr": ..., "cMun": ..., ...}]}, keys named as the infCad tags); 259 for a CNPJ it doesn't hold.
The NF-e it knows are in sefaz-nfe/<chave>.json in the data folder ({"nProt": ..., "cancelada":
...}), written by autorizar() when the NF-e service (stubs/nfe_servico.py) gets an NF-e authorized.
Messages must use no namespace prefixes (rejection 404), as SEFAZ demands.
"""
import base64
import datetime
import hashlib
import json
import re
import xml.etree.ElementTree as ET
from xml.sax.saxutils import escape

HOSTS = ['nfe.sefazrs.rs.gov.br', 'nfe-homologacao.sefazrs.rs.gov.br', 'cad.sefazrs.rs.gov.br']

NFE = '{http://www.portalfiscal.inf.br/nfe}'
DS = '{http://www.w3.org/2000/09/xmldsig#}'
SOAP12 = 'http://www.w3.org/2003/05/soap-envelope'
WSDL = 'http://www.portalfiscal.inf.br/nfe/wsdl/'
C14N = 'http://www.w3.org/TR/2001/REC-xml-c14n-20010315'
ALGORITMOS = {
    'CanonicalizationMethod': C14N,
    'SignatureMethod': 'http://www.w3.org/2000/09/xmldsig#rsa-sha1',
    'DigestMethod': 'http://www.w3.org/2000/09/xmldsig#sha1',
}
TRANSFORMS = ['http://www.w3.org/2000/09/xmldsig#enveloped-signature', C14N]
# DER DigestInfo header of a SHA-1 hash (PKCS#1 v1.5)
SHA1_INFO = bytes.fromhex('3021300906052b0e03021a05000414')


def agora():
    return datetime.datetime.now(datetime.timezone(datetime.timedelta(hours=-3))).isoformat(timespec='seconds')


def _pasta_nfe(dados):
    pasta = dados / 'sefaz-nfe'
    pasta.mkdir(parents=True, exist_ok=True)
    return pasta


def autorizar(dados, chave):
    """Registers an NF-e as authorized and returns its protocol number."""
    arquivo = _pasta_nfe(dados) / (chave + '.json')
    if arquivo.exists():
        return json.loads(arquivo.read_text())['nProt']
    nprot = '1' + chave[:2] + chave[2:4] + str(len(list(_pasta_nfe(dados).glob('*.json'))) + 1).zfill(10)
    arquivo.write_text(json.dumps({'nProt': nprot, 'cancelada': False}))
    return nprot


# --- XML signature -------------------------------------------------------------------------

def _texto(s):
    return s.replace('&', '&amp;').replace('<', '&lt;').replace('>', '&gt;').replace('\r', '&#xD;')


def _valor(s):
    return (s.replace('&', '&amp;').replace('<', '&lt;').replace('"', '&quot;')
            .replace('\t', '&#x9;').replace('\n', '&#xA;').replace('\r', '&#xD;'))


def c14n(el, ns_acima=''):
    """Inclusive C14N 1.0 of an element of a document without namespace prefixes, as a document
    of its own (the SOAP envelope around it is not part of the signed content)."""
    ns, nome = el.tag[1:].split('}') if el.tag.startswith('{') else ('', el.tag)
    s = '<' + nome + (' xmlns="%s"' % _valor(ns) if ns != ns_acima else '')
    for chave in sorted(el.attrib):
        s += ' %s="%s"' % (chave, _valor(el.attrib[chave]))
    s += '>' + _texto(el.text or '')
    for filho in el:
        s += c14n(filho, ns) + _texto(filho.tail or '')
    return s + '</' + nome + '>'


def _der(b, i):
    """Tag, start and end of the content of the DER item at i."""
    tag, n, i = b[i], b[i + 1], i + 2
    if n & 0x80:
        k = n & 0x7f
        n, i = int.from_bytes(b[i:i + k], 'big'), i + k
    return tag, i, i + n


def _itens(b, ini, fim):
    itens = []
    while ini < fim:
        itens.append(_der(b, ini))
        ini = itens[-1][2]
    return itens


def chave_publica(cert):
    """(n, e) of the RSA key of a DER X.509 certificate."""
    _, c, e = _der(cert, 0)
    _, c, e = _itens(cert, c, e)[0]              # tbsCertificate
    campos = _itens(cert, c, e)
    if campos[0][0] == 0xa0:                     # [0] version
        campos = campos[1:]
    _, c, e = campos[5]                          # subjectPublicKeyInfo
    _, c, e = _itens(cert, c, e)[1]              # BIT STRING
    _, c, e = _der(cert, c + 1)                  # RSAPublicKey, after the unused-bits byte
    n, exp = [int.from_bytes(cert[ci:ei], 'big') for _, ci, ei in _itens(cert, c, e)]
    return n, exp


def assinatura_valida(elemento, assinatura):
    """None when the signature over elemento holds, else the rejection (cStat, xMotivo)."""
    info = assinatura.find(DS + 'SignedInfo')
    ref = info.find(DS + 'Reference') if info is not None else None
    valor = assinatura.findtext(DS + 'SignatureValue')
    cert = assinatura.findtext(DS + 'KeyInfo/' + DS + 'X509Data/' + DS + 'X509Certificate')
    if ref is None or valor is None or cert is None:
        return '298', 'Rejeição: Assinatura difere do padrão do Sistema'
    usados = {tag: info.find('.//' + DS + tag) for tag in ALGORITMOS}
    transforms = [t.get('Algorithm') for t in ref.iter(DS + 'Transform')]
    if (any(e is None or e.get('Algorithm') != a for e, a in zip(usados.values(), ALGORITMOS.values()))
            or transforms != TRANSFORMS or ref.get('URI') != '#' + elemento.get('Id', '')):
        return '298', 'Rejeição: Assinatura difere do padrão do Sistema'
    digest = base64.b64encode(hashlib.sha1(c14n(elemento).encode('utf-8')).digest()).decode()
    if digest != (ref.findtext(DS + 'DigestValue') or '').strip():
        return '297', 'Rejeição: Assinatura difere do calculado'
    try:
        n, e = chave_publica(base64.b64decode(cert))
        k = (n.bit_length() + 7) // 8
        bloco = pow(int.from_bytes(base64.b64decode(valor), 'big'), e, n).to_bytes(k, 'big')
    except (ValueError, IndexError, OverflowError):
        return '297', 'Rejeição: Assinatura difere do calculado'
    esperado = SHA1_INFO + hashlib.sha1(c14n(info).encode('utf-8')).digest()
    if bloco != b'\x00\x01' + b'\xff' * (k - 3 - len(esperado)) + b'\x00' + esperado:
        return '297', 'Rejeição: Assinatura difere do calculado'
    return None


# --- services ------------------------------------------------------------------------------

def _soap(servico, conteudo):
    corpo = ('<?xml version="1.0" encoding="utf-8"?><soap:Envelope xmlns:soap="%s"><soap:Body>'
             '<nfeResultMsg xmlns="%s%s">%s</nfeResultMsg></soap:Body></soap:Envelope>'
             % (SOAP12, WSDL, servico, conteudo))
    return 200, 'application/soap+xml; charset=utf-8', corpo.encode('utf-8')


def _evento(dados, env):
    tp_amb = env.findtext('.//' + NFE + 'tpAmb') or '1'
    cabeca = ('<retEnvEvento xmlns="http://www.portalfiscal.inf.br/nfe" versao="1.00"><idLote>%s</idLote>'
              '<tpAmb>%s</tpAmb><verAplic>RS-STUB</verAplic><cOrgao>43</cOrgao>'
              % (escape(env.findtext(NFE + 'idLote') or ''), escape(tp_amb)))
    evento = env.find(NFE + 'evento')
    inf = evento.find(NFE + 'infEvento') if evento is not None else None
    assinatura = evento.find(DS + 'Signature') if evento is not None else None
    if inf is None or assinatura is None:
        return cabeca + '<cStat>215</cStat><xMotivo>Rejeição: Falha no schema XML</xMotivo></retEnvEvento>'

    chave = inf.findtext(NFE + 'chNFe') or ''
    tp_evento = inf.findtext(NFE + 'tpEvento') or ''
    registro = _pasta_nfe(dados) / (re.sub(r'\D', '', chave) + '.json')
    nfe = json.loads(registro.read_text()) if len(chave) == 44 and registro.exists() else None
    erro = assinatura_valida(inf, assinatura)
    if erro is None:
        if tp_evento != '110111':
            erro = '491', 'Rejeição: O tpEvento informado inválido'
        elif inf.findtext(NFE + 'cOrgao') != '43':
            erro = '250', 'Rejeição: UF diverge da UF autorizadora'
        elif nfe is None:
            erro = '217', 'Rejeição: NF-e não consta na base de dados da SEFAZ'
        elif inf.findtext(NFE + 'CNPJ') != chave[6:20]:
            erro = '574', 'Rejeição: O autor do evento diverge do emissor da NF-e'
        elif inf.findtext(NFE + 'detEvento/' + NFE + 'nProt') != nfe['nProt']:
            erro = '222', 'Rejeição: Protocolo de Autorização de Uso difere do cadastrado'
        elif nfe['cancelada']:
            erro = '573', 'Rejeição: Duplicidade de evento'
    if erro is None:
        nfe['cancelada'] = True
        registro.write_text(json.dumps(nfe))
        cstat, motivo, protocolo = '135', 'Evento registrado e vinculado a NF-e', '<nProt>%s</nProt>' % ('9' + nfe['nProt'][1:])
    else:
        (cstat, motivo), protocolo = erro, ''
    return (cabeca + '<cStat>128</cStat><xMotivo>Lote de Evento Processado</xMotivo><retEvento versao="1.00">'
            '<infEvento><tpAmb>%s</tpAmb><verAplic>RS-STUB</verAplic><cOrgao>43</cOrgao><cStat>%s</cStat>'
            '<xMotivo>%s</xMotivo><chNFe>%s</chNFe><tpEvento>%s</tpEvento><nSeqEvento>%s</nSeqEvento>'
            '<dhRegEvento>%s</dhRegEvento>%s</infEvento></retEvento></retEnvEvento>'
            % (escape(tp_amb), cstat, motivo, escape(chave), escape(tp_evento),
               escape(inf.findtext(NFE + 'nSeqEvento') or ''), agora(), protocolo))


CAMPOS_CADASTRO = ['IE', 'CNPJ', 'CPF', 'UF', 'cSit', 'indCredNFe', 'indCredCTe', 'xNome', 'xFant', 'xRegApur',
                   'CNAE', 'dIniAtiv', 'dUltSit', 'dBaixa']
CAMPOS_ENDERECO = ['xLgr', 'nro', 'xCpl', 'xBairro', 'cMun', 'xMun', 'CEP']


def _cadastro(dados, cons):
    cnpj = cons.findtext(NFE + 'infCons/' + NFE + 'CNPJ') or ''
    uf = cons.findtext(NFE + 'infCons/' + NFE + 'UF') or ''
    arquivo = dados / 'sefaz-cadastro.json'
    lista = json.loads(arquivo.read_text(encoding='utf-8'))['contribuintes'] if arquivo.exists() else []
    achados = [c for c in lista if c.get('CNPJ') == cnpj and c.get('UF', 'RS') == uf]
    inicio = '<retConsCad xmlns="http://www.portalfiscal.inf.br/nfe" versao="2.00"><infCons><verAplic>RS-STUB</verAplic>'
    fim = '<UF>%s</UF><CNPJ>%s</CNPJ><dhCons>%s</dhCons><cUF>43</cUF>' % (escape(uf), escape(cnpj), agora())
    if not achados:
        return inicio + ('<cStat>259</cStat><xMotivo>Rejeição: CNPJ da consulta não cadastrado como contribuinte '
                         'na UF</xMotivo>') + fim + '</infCons></retConsCad>'
    cadastros = ''
    for c in achados:
        c = dict(c, UF=uf, cSit=c.get('cSit', '1'))
        cadastros += ('<infCad>' + ''.join('<%s>%s</%s>' % (k, escape(str(c[k])), k) for k in CAMPOS_CADASTRO if k in c)
                      + '<ender>' + ''.join('<%s>%s</%s>' % (k, escape(str(c[k])), k) for k in CAMPOS_ENDERECO if k in c)
                      + '</ender></infCad>')
    motivo = 'Consulta cadastro com uma ocorrência' if len(achados) == 1 else 'Consulta cadastro com mais de uma ocorrência'
    return (inicio + '<cStat>%s</cStat><xMotivo>%s</xMotivo>' % ('111' if len(achados) == 1 else '112', motivo)
            + fim + cadastros + '</infCons></retConsCad>')


SERVICOS = {NFE + 'envEvento': ('NFeRecepcaoEvento4', 'retEnvEvento'),
            NFE + 'ConsCad': ('CadConsultaCadastro4', 'retConsCad')}


def _rejeicao(raiz, cstat, motivo):
    return '<%s xmlns="http://www.portalfiscal.inf.br/nfe"><cStat>%s</cStat><xMotivo>%s</xMotivo></%s>' % (
        raiz, cstat, motivo, raiz)


def handle(req):
    if req.method != 'POST':
        return 405, 'text/plain', b'SOAP 1.2: POST'
    texto = req.body.decode('utf-8')
    try:
        envelope = ET.fromstring(texto)
        mensagem = envelope.find('{%s}Body/*' % SOAP12)
        conteudo = mensagem[0]
    except (ET.ParseError, TypeError, IndexError):
        fault = ('<?xml version="1.0" encoding="utf-8"?><soap:Envelope xmlns:soap="%s"><soap:Body><soap:Fault>'
                 '<soap:Code><soap:Value>soap:Sender</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang="pt">'
                 'Mensagem SOAP 1.2 invalida</soap:Text></soap:Reason></soap:Fault></soap:Body></soap:Envelope>' % SOAP12)
        return 500, 'application/soap+xml; charset=utf-8', fault.encode('utf-8')
    dentro = re.search(r'<(?:\w+:)?nfeDadosMsg\b[^>]*>(.*)</(?:\w+:)?nfeDadosMsg>', texto, re.S)
    servico, raiz = SERVICOS.get(conteudo.tag, ('', 'ret' + conteudo.tag.split('}')[-1]))
    if dentro and re.search(r'<[\w.-]+:|\sxmlns:|\s[\w.-]+:[\w.-]+\s*=', dentro.group(1)):
        return _soap(servico, _rejeicao(raiz, '404', 'Rejeição: Uso de prefixo de namespace não permitido'))
    if conteudo.tag == NFE + 'envEvento':
        return _soap(servico, _evento(req.dados, conteudo))
    if conteudo.tag == NFE + 'ConsCad':
        return _soap(servico, _cadastro(req.dados, conteudo))
    return _soap(servico, _rejeicao(raiz, '215', 'Rejeição: Falha no schema XML'))

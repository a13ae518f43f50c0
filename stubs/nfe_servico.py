"""Stand-in for the NF-e issuing service that ActPedidos posts an order's NF-e to
(https://api.nfe-service.example/erp/servicos/api-nfe/index.php?empresa=..&chave=..&tp=enviar, JSON
body {"empresa", "chave", "xml"}). A handler module of stubs/servidor.py.

It checks the NF-e it receives as SEFAZ would check its access key (the Id of infNFe, the key's
check digit, the key's fields against ide and the issuer's CNPJ, a key already authorized) and
answers {"resposta": [{"status", "motivo", "xml"}]}: status "100", "Autorizado o uso da NF-e" and
the authorized XML (nfeProc: the NF-e received plus its protNFe with protocol number and digest)
after registering the NF-e with the SEFAZ stand-in (stubs/sefaz.py), or the rejection's code and
reason with no XML.
"""
import base64
import hashlib
import json
import re
import xml.etree.ElementTree as ET

import sefaz

HOSTS = ['api.nfe-service.example']

NFE = '{http://www.portalfiscal.inf.br/nfe}'
ERRO_CHAVE = ('502', 'Rejeição: Erro na Chave de Acesso - Campo Id não corresponde à concatenação dos campos '
                     'correspondentes')


def _digito(chave):
    soma = sum(int(c) * (2 + i % 8) for i, c in enumerate(reversed(chave)))
    return '0' if soma % 11 < 2 else str(11 - soma % 11)


def _resposta(status, motivo, xml=''):
    corpo = {'resposta': [{'status': status, 'motivo': motivo, 'xml': xml}]}
    return 200, 'application/json; charset=utf-8', json.dumps(corpo, ensure_ascii=False).encode('utf-8')


def handle(req):
    if req.method != 'POST' or req.path != '/erp/servicos/api-nfe/index.php':
        return 404, 'text/plain', b'nao encontrado'
    if req.query.get('tp') != 'enviar':
        return _resposta('999', 'Operação não atendida: ' + req.query.get('tp', ''))
    try:
        pedido = json.loads(req.body.decode('utf-8'))
        texto = re.sub(r'^\s*<\?xml[^>]*\?>', '', pedido['xml']).strip()
        nfe = ET.fromstring(texto)
    except (ValueError, KeyError, TypeError, ET.ParseError):
        return _resposta('215', 'Rejeição: Falha no schema XML')
    inf, chave = nfe.find(NFE + 'infNFe'), str(pedido.get('chave', ''))
    ide = inf.find(NFE + 'ide') if inf is not None else None
    if nfe.tag != NFE + 'NFe' or ide is None:
        return _resposta('215', 'Rejeição: Falha no schema XML')
    if chave != req.query.get('chave') or inf.get('Id') != 'NFe' + chave or not re.fullmatch(r'\d{44}', chave):
        return _resposta(*ERRO_CHAVE)
    if _digito(chave[:43]) != chave[43]:
        return _resposta('253', 'Rejeição: Digito Verificador da chave de acesso composta inválida')
    campos = [('cUF', 0, 2), ('mod', 20, 22), ('serie', 22, 25), ('nNF', 25, 34), ('tpEmis', 34, 35),
              ('cNF', 35, 43), ('cDV', 43, 44)]
    for nome, ini, fim in campos:
        if not re.fullmatch(r'\d+', ide.findtext(NFE + nome) or '') or int(ide.findtext(NFE + nome)) != int(chave[ini:fim]):
            return _resposta(*ERRO_CHAVE)
    if inf.findtext(NFE + 'emit/' + NFE + 'CNPJ') != chave[6:20]:
        return _resposta(*ERRO_CHAVE)
    if (req.dados / 'sefaz-nfe' / (chave + '.json')).exists():
        return _resposta('204', 'Rejeição: Duplicidade de NF-e')

    nprot = sefaz.autorizar(req.dados, chave)
    digest = base64.b64encode(hashlib.sha1(sefaz.c14n(inf).encode('utf-8')).digest()).decode()
    proc = ('<?xml version="1.0" encoding="UTF-8"?><nfeProc xmlns="http://www.portalfiscal.inf.br/nfe" versao="4.00">'
            + texto + '<protNFe versao="4.00"><infProt><tpAmb>%s</tpAmb><verAplic>RS-STUB</verAplic><chNFe>%s</chNFe>'
            '<dhRecbto>%s</dhRecbto><nProt>%s</nProt><digVal>%s</digVal><cStat>100</cStat>'
            '<xMotivo>Autorizado o uso da NF-e</xMotivo></infProt></protNFe></nfeProc>'
            % (ide.findtext(NFE + 'tpAmb'), chave, sefaz.agora(), nprot, digest))
    return _resposta('100', 'Autorizado o uso da NF-e', proc)

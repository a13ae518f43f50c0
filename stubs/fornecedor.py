"""Stand-in for the supplier's server (route files, photos, certificates and backups by http;
order upload json_process.php; mobile/import.php and mobile/export.php), loaded by servidor.py.

Its web root is the data folder: a run puts route files at roteiro/<EMPRESA>/roteiro<VEN>.txt,
photos at roteiro/<EMPRESA>/imagens/<foto>, certificates at roteiro/<EMPRESA>/certificado<n>.pfx
and backups at backup/<EMPRESA>/REPRESENTA. Uploads are stored under their nomeArquivo; the orders
that mobile/import.php takes from an upload are held in pedidos/<EMPRESA>/importados.json and
given back by mobile/export.php with the invoicing held in pedidos/<EMPRESA>/faturamento.json,
{"<order number>": {"faturamento": <invoice number, -1 received>, "valor": <invoiced value>,
"transportadora": "<carrier>", "data": "yyyy/MM/dd"}}; an order without an entry goes back not
invoiced. mobile/import.php?tp=atualizaSincronizar notes each seller's sync in
sincronizacoes/<EMPRESA>.txt.
"""
import json
import mimetypes
import threading
import time

HOSTS = [
    'www.syncserver.inf.example', 'www.syncserver.com.example',
    'syncserver.inf.example', 'syncserver.com.example',
    'www.exportador-inf.example', 'www.exportador-com.example',
    'www.fornecedor-inf.example', 'www.fornecedor-com.example',
    'www.fornecedor.example', 'www.vendor.example', 'www.servidor-certificados.example',
]

_trava = threading.Lock()


def _dentro(dados, caminho):
    alvo = (dados / caminho.lstrip('/')).resolve()
    return alvo if alvo == dados or dados in alvo.parents else None


def _json(status, **extra):
    return 200, 'application/json', json.dumps({'resposta': [dict(status=status, **extra)]}).encode()


def _corpo(req):
    return json.loads(req.body.decode('utf-8'))


def _guardar(req):
    """json_process.php: 1 stored, 2 folder not made, 3 file not written, 0 bad request."""
    try:
        dados = _corpo(req)
        nome, linha = dados['nomeArquivo'], dados['linha']
    except (ValueError, KeyError, TypeError):
        return _json('0')
    alvo = _dentro(req.dados, nome)
    if alvo is None:
        return _json('0')
    try:
        alvo.parent.mkdir(parents=True, exist_ok=True)
    except OSError:
        return _json('2')
    try:
        with open(alvo, 'w', encoding='utf-8', newline='') as f:
            f.write(linha)
    except OSError:
        return _json('3')
    return _json('1')


def _base(req, empresa):
    return _dentro(req.dados, 'pedidos/%s/importados.json' % empresa)


def _ler(base, vazio):
    return json.loads(base.read_text()) if base.exists() else vazio


def _importar(req):
    """mobile/import.php (POST): takes the E and D records of an uploaded file into the orders held."""
    try:
        dados = _corpo(req)
        arquivo, empresa = _dentro(req.dados, dados['nomeArquivo']), dados['empresa']
        base = _base(req, empresa)
        texto = arquivo.read_text(encoding='utf-8')
    except (ValueError, KeyError, TypeError, AttributeError, OSError):
        return _json('3')
    if base is None:
        return _json('3')
    with _trava:
        pedidos = _ler(base, [])
        novos = 0
        atual = None
        for linha in texto.replace('\r', '\n').split('\n'):
            campos = linha.split('|')
            if campos[0] == 'E' and len(campos) > 25:
                pedidos = [p for p in pedidos if (p['E'][1], p['E'][3]) != (campos[1], campos[3])]
                atual = {'id': max([p['id'] for p in pedidos] + [0]) + 1, 'E': campos, 'D': []}
                pedidos.append(atual)
                novos += 1
            elif campos[0] == 'D' and atual is not None and campos[1] == atual['E'][1]:
                atual['D'].append(campos)
        base.parent.mkdir(parents=True, exist_ok=True)
        base.write_text(json.dumps(pedidos))
    return _json('1', pedidos=str(novos))


def _exportar(req):
    """mobile/export.php: the held orders of the seller with id >= the given id, as E and D lines."""
    q = req.query
    base = _base(req, q.get('empresa', ''))
    try:
        desde = int(q.get('id', '-1'))
    except ValueError:
        desde = -1
    linhas = []
    fatura = _dentro(req.dados, 'pedidos/%s/faturamento.json' % q.get('empresa', ''))
    with _trava:
        pedidos = _ler(base, []) if base else []
        faturas = _ler(fatura, {}) if fatura else {}
    for p in pedidos:
        e = p['E']
        if e[3].strip() != q.get('vendedor', '').strip() or p['id'] < desde:
            continue
        f = faturas.get(e[1].strip(), {})
        # numero tipo vendedor cliente forma condicao data previsao valor obs S imposto S hora filial
        # desconto_vl desconto_pr faturamento(0: not invoiced) valor_faturamento transportadora id cpf_cnpj data_faturamento
        linhas.append('|'.join(['E', e[1], e[2], e[3], e[4], e[5], e[6], e[7], e[25], e[8], e[9], 'S', e[11], 'S',
                                e[13], e[14], e[15].replace(',', '.'), e[16].replace(',', '.'),
                                str(f.get('faturamento', 0)), str(f.get('valor', 0)), f.get('transportadora') or 'N',
                                str(p['id']), e[17], f.get('data', '0000/00/00')]))
        for d in p['D']:
            linhas.append('|'.join(['D', d[1], d[2], d[3], d[4], d[5], d[6], d[7], d[8], d[9], d[10], e[3]]))
    return 200, 'text/plain; charset=utf-8', ''.join(l + '\r\n' for l in linhas).encode()


def _confirmar(req):
    """mobile/import.php?tp=atualizaSincronizar: notes that the seller took the orders."""
    q = req.query
    alvo = _dentro(req.dados, 'sincronizacoes/%s.txt' % q.get('empresa', ''))
    if alvo is None:
        return 400, 'text/plain', b'empresa?'
    alvo.parent.mkdir(parents=True, exist_ok=True)
    with _trava, open(alvo, 'a') as f:
        f.write('%s|%s|%s\n' % (q.get('vendedor', ''), q.get('status', ''), time.strftime('%d/%m/%Y %H:%M:%S')))
    return 200, 'text/plain', b'OK'


def handle(req):
    caminho = req.path.rstrip('/')
    if caminho.endswith('/json_process.php') and req.method == 'POST':
        return _guardar(req)
    if caminho.endswith('/mobile/import.php'):
        return _confirmar(req) if req.query.get('tp') == 'atualizaSincronizar' else _importar(req)
    if caminho.endswith('/mobile/export.php'):
        return _exportar(req)
    arquivo = _dentro(req.dados, req.path)
    if req.method in ('GET', 'HEAD') and arquivo is not None and arquivo.is_file():
        return 200, mimetypes.guess_type(arquivo.name)[0] or 'application/octet-stream', arquivo.read_bytes()
    return 404, 'text/plain', ('nao encontrado: ' + req.path).encode()

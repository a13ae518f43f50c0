"""Stand-in for the public CNPJ registry service (https://publica.cnpj.ws/cnpj/<14 digits>), which
ActCliente's "Receita Federal" lookup reads. A handler module of stubs/servidor.py.

It answers from the registry it holds: receita.json in the data folder, {"empresas": [ {...} ]},
one record per establishment with the keys cnpj, razao_social, nome_fantasia, tipo_logradouro,
logradouro, numero, bairro, cep, ddd, telefone, email, ibge, cidade, uf and inscricoes
([{"inscricao_estadual", "ativo", "uf"}]). The answer has the service's layout (razao_social,
estabelecimento with its address, phone, e-mail, state registrations and city). A CNPJ with wrong
check digits gets 400, one the registry doesn't hold 404, both with an error JSON.
"""
import json
import re

HOSTS = ['publica.cnpj.ws']


def _digito(base):
    pesos = list(range(len(base) - 7, 1, -1)) + list(range(9, 1, -1))
    resto = sum(int(c) * p for c, p in zip(base, pesos)) % 11
    return '0' if resto < 2 else str(11 - resto)


def _valido(cnpj):
    return (len(cnpj) == 14 and _digito(cnpj[:12]) == cnpj[12]
            and _digito(cnpj[:13]) == cnpj[13])


def _erro(status, titulo, detalhes):
    corpo = {'status': status, 'titulo': titulo, 'detalhes': detalhes}
    return status, 'application/json; charset=utf-8', json.dumps(corpo).encode('utf-8')


def _resposta(e):
    uf = e.get('uf', '')
    cnpj = e['cnpj']
    return {
        'cnpj_raiz': cnpj[:8],
        'razao_social': e.get('razao_social', ''),
        'estabelecimento': {
            'cnpj': cnpj,
            'nome_fantasia': e.get('nome_fantasia', ''),
            'tipo_logradouro': e.get('tipo_logradouro', ''),
            'logradouro': e.get('logradouro', ''),
            'numero': e.get('numero', ''),
            'bairro': e.get('bairro', ''),
            'cep': e.get('cep', ''),
            'ddd1': e.get('ddd', ''),
            'telefone1': e.get('telefone', ''),
            'email': e.get('email', ''),
            'inscricoes_estaduais': [
                {'inscricao_estadual': i['inscricao_estadual'], 'ativo': bool(i.get('ativo', True)),
                 'estado': {'sigla': i.get('uf', uf)}}
                for i in e.get('inscricoes', [])],
            'cidade': {'ibge_id': int(e['ibge']) if str(e.get('ibge', '')).isdigit() else None,
                       'nome': e.get('cidade', '')},
            'estado': {'sigla': uf},
        },
    }


def handle(req):
    m = re.fullmatch(r'/cnpj/([^/]*)/?', req.path)
    if req.method != 'GET' or not m:
        return _erro(404, 'Não Encontrado', 'Recurso inexistente')
    cnpj = m.group(1)
    if not cnpj.isdigit() or not _valido(cnpj):
        return _erro(400, 'Requisição inválida', 'CNPJ inválido')
    arquivo = req.dados / 'receita.json'
    empresas = json.loads(arquivo.read_text(encoding='utf-8'))['empresas'] if arquivo.exists() else []
    for e in empresas:
        if re.sub(r'\D', '', str(e.get('cnpj', ''))) == cnpj:
            e = dict(e, cnpj=cnpj)
            return 200, 'application/json; charset=utf-8', json.dumps(_resposta(e)).encode('utf-8')
    return _erro(404, 'Não Encontrado', 'CNPJ não encontrado na base de dados')

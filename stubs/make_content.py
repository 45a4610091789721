#!/usr/bin/env python3
"""Fills a folder with the content that the content-server stand-in (com.dormerel.server.ContentServer)
serves: a sparse placeholder file at every URL path the app's download code builds, for every
edition/term/unit/file, each as large as the size table its code checks (read from the code here,
never under 10000 bytes), and commondict/common_dict.db, a real SQLite dictionary that
query/WordDatabase reads.  Usage: python3 stubs/make_content.py <folder>
"""
import os, re, sqlite3, sys, urllib.parse

SRC = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'java', 'com',
                   'dormerel', 'juniorhelp')
APP = '/englishjuniorhelp'


def table(java, field):
    """The int[][] table `field` of src file `java`, as a list of rows."""
    text = open(os.path.join(SRC, java), encoding='utf-8').read()
    text = re.sub(r'/\*.*?\*/|//[^\n]*', '', text, flags=re.S)
    i = text.index('{', re.search(r'\b%s\s*=' % field, text).end())
    depth, j = 0, i
    while True:
        depth += {'{': 1, '}': -1}.get(text[j], 0)
        if depth == 0:
            break
        j += 1
    return [[int(v) for v in re.findall(r'\d+', row)] for row in re.findall(r'\{([^{}]*)\}', text[i + 1:j])]


def terms(rows, last=None):
    """(term, row) pairs: the row index is the term, except that the last row is term `last`."""
    return [(last if last is not None and r == len(rows) - 1 else r, row) for r, row in enumerate(rows)]


def jobs():
    """Yields (url path, size) for every file the download code fetches."""
    # words/UnitWordsActivity: terms 0-3 and 49 under /termnew, the rest under /term; term 0 numbers
    # its files from -3 (list position - 3). Row 11 is term 49.
    for t, row in terms(table('words/UnitWordsActivity.java', 'wordSizes'), 49):
        d = '/termnew' if t < 4 or t == 49 else '/term'
        for u, size in enumerate(row):
            yield '%s%s%d/unit%d.mp3' % (APP, d, t, u - 3 if t == 0 else u), size
    singles = [('words/UnitExamNewWordsActivity.java', 'fileSizes', '/term_examnew'),
               ('listen/UnitListenActivity.java', 'unitWordSizes', '/termle'),
               ('wys/words/WysUnitWordsActivity.java', 'fileSizes', '/wys_term'),
               ('rab/words/RabUnitWordsActivity.java', 'wordSizes', '/rab_term'),
               ('njb/book/NjbUnitBookActivity.java', 'unitSizes', '/njb_termbook'),
               ('njb/words/NjbUnitWordsActivity.java', 'wordSizes', '/njb_term'),
               ('textbook/JjbUnitWordsActivity.java', 'fileSizes', '/jjb_term')]
    for java, field, d in singles:
        for t, row in terms(table(java, field)):
            for u, size in enumerate(row):
                yield '%s%s%d/unit%d.mp3' % (APP, d, t, u), size
    # Books: a unit is several files whose sizes together must reach the table value.
    # books/UnitBooksActivityNew: row 5 is book 49; book 0 numbers from -3; book 3's e file is "e02".
    for b, row in terms(table('books/UnitBooksActivityNew.java', 'unitSizes'), 49):
        for u, size in enumerate(row):
            for x in 'abcde':
                x = 'e02' if b == 3 and x == 'e' else x
                yield '%s/termbooknew%d/unitbook%s%d.mp3' % (APP, b, x, u - 3 if b == 0 else u), -(-size // 5)
    multi = [('wys/books/WysUnitBooksActivityNew.java', '/wys_termbook', 'ab'),
             ('rab/books/RabUnitBooksActivity.java', '/rab_termbook', 'abcde'),
             ('textbook/JjbUnitBooksActivity.java', '/jjb_termbook', 'abcde')]
    for java, d, parts in multi:
        for t, row in terms(table(java, 'unitSizes')):
            for u, size in enumerate(row):
                for x in parts:
                    yield '%s%s%d/unitbook%s%d.mp3' % (APP, d, t, x, u), -(-size // len(parts))


def encode(text):
    """What WordEntry decodes: each char +1, then URL-encoded as UTF-8."""
    return urllib.parse.quote(''.join(chr(ord(c) + 1) for c in text), safe='')


WORDS = [('apple', "['æpl]", 'n. 苹果', 'an apple a day', 'I eat an apple.'),
         ('book', '[bʊk]', 'n. 书', 'read a book', 'This is my book.'),
         ('hello', "[hə'ləʊ]", 'int. 你好', 'say hello', 'Hello, Tom!'),
         ('school', '[skuːl]', 'n. 学校', 'go to school', 'I go to school by bus.'),
         ('teacher', "['tiːtʃə]", 'n. 老师', 'English teacher', 'She is our teacher.'),
         ('world', '[wɜːld]', 'n. 世界', 'all over the world', 'The world is big.')]
MIN_DB_SIZE = int(re.search(r'minDbSize\s*=\s*(\d+)',
                            open(os.path.join(SRC, 'query/QueryActivity.java'), encoding='utf-8').read()).group(1))


def make_dict(path):
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.execute('create table word(english text, yinbiao text, chinese text, cihui text, example text)')
    db.executemany('insert into word values(?,?,?,?,?)',
                   [(w[0],) + tuple(encode(v) for v in w[1:]) for w in WORDS])
    db.commit()
    db.close()
    # Sparse zero tail up to minDbSize: SQLite reads the page count from the header and ignores it.
    os.truncate(path, max(MIN_DB_SIZE, os.path.getsize(path)))


def main(folder):
    count = 0
    for url, size in jobs():
        path = os.path.join(folder, url.lstrip('/'))
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'wb') as f:
            f.truncate(max(size, 10000))
        count += 1
    os.makedirs(os.path.join(folder, 'commondict'), exist_ok=True)
    make_dict(os.path.join(folder, 'commondict', 'common_dict.db'))
    print('%d files and commondict/common_dict.db in %s' % (count, folder))


if __name__ == '__main__':
    main(sys.argv[1])

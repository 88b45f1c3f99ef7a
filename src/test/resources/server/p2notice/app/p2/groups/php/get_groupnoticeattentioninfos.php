[{"attention_desc":"meet at 8","attention_dotime":"2015/05/01 08:00"}]

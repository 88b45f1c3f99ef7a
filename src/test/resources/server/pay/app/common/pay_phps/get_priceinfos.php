[{"price_name":"Monthly","price_code":"P51","price_desc":"One month","price_pricestr":"10.00","number":"3","price_price":"10","oid":"","order_yes":"yes","msg_TV":""}]

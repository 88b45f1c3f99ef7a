[{"markposition_title":"","single_price":"5","order_yes":"yes","msg_TV":"","this_id":""}]

[{"order_yes":"yes","msg_TV":"","this_id":"","carwz_addtime":"2015-03-02","carwz_paytime":""}]

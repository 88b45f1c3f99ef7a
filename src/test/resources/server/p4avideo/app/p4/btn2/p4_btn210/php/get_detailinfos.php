[{"show_Title":"River","vedio_desc":"A long river","vedio_size":"20M","vedio_time":"3:00","vedio_price":"2","vedio_pricestr":"2 yuan"}]

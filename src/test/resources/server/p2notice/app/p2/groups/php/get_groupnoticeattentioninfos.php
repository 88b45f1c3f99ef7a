[{"attention_desc":"meet at 8","attention_dotime":"2015/05/01 08:00","timestr":"1430438400","weekdaystr":"星期五","orgdaystr":""}]

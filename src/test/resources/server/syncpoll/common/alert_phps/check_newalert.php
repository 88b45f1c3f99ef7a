[{"res_str":"yes","alerttype":"target","alertaddtime":"1700000200","alertname":"Gate","alertdesc":"left the area","alertid":"51"}]

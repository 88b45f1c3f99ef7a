[{"province_name":"北京","pid":"1"}]

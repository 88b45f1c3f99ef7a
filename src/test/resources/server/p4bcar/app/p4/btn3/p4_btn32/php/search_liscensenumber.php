[{"result_str":"yes","driverlicense_number":"110101","driverlicense_name":"李四","driverlicense_score":"9","driverlicense_remark":"正常"}]

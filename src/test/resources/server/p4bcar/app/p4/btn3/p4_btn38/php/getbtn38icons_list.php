[{"insurance_icon":"a.png","insurance_name":"平安","insurance_phone":"95511","isid":"3"}]

[{"carposition_number":"A-01","cpid":"501"}]

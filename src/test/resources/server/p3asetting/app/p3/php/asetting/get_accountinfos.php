[{"user_registemail":""}]

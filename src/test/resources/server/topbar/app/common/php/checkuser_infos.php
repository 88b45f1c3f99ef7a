[{"screenlock_zzt":true,"screenlock_pwd":"1234","unlock_maxtesttimes":5,"passwordtest_times":0}]

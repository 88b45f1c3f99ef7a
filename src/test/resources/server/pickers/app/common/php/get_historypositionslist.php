[{"position_addtime":"09:00","position_address":"Main St","position_lngAntlat":"113.2,23.1"}]

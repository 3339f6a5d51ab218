-- Esquema de comunicaciones de SICAS (PostgreSQL; en produccion Oracle, con el paquete PKG_COMU)

-- Peticiones asincronas outbound: COM_ID es el id de la peticion asincrona de la cabecera
CREATE TABLE com_peti_asin_outb (
  com_id      varchar(19) PRIMARY KEY,
  com_est     char(1) NOT NULL,          -- E enviada, R respondida, F no requiere respuesta
  com_fec_pet timestamp NOT NULL,
  com_usr_id  integer NOT NULL,
  com_dat_res text,                      -- respuesta: datos, cabecera y fecha
  com_cab_res varchar(250),
  com_fec_res timestamp
);

-- Peticiones inbound recibidas
CREATE TABLE com_inbo (
  com_id  serial PRIMARY KEY,
  com_ser varchar(8) NOT NULL,
  com_cab varchar(250) NOT NULL,
  com_dat text NOT NULL,
  com_fec timestamp NOT NULL DEFAULT now()
);

-- Errores de las peticiones inbound
CREATE TABLE com_inbo_erro (
  com_id     serial PRIMARY KEY,
  com_err    text NOT NULL,
  com_ser    varchar(8) NOT NULL,
  com_cab    varchar(250) NOT NULL,
  com_dat    text NOT NULL,
  com_fec    timestamp NOT NULL,
  com_usr_id varchar(20)
);

CREATE SCHEMA pkg_comu;

-- Registra la respuesta a una peticion asincrona: estado, datos, cabecera y fecha de la respuesta
CREATE FUNCTION pkg_comu.modi_comu_sica_inem_asin(p_id varchar, p_est varchar, p_dat varchar, p_cab varchar,
    p_fec_pet timestamp, p_fec_res timestamp, p_usr_id integer) RETURNS varchar AS $$
BEGIN
  UPDATE com_peti_asin_outb
     SET com_est = p_est, com_dat_res = p_dat, com_cab_res = p_cab, com_fec_res = p_fec_res
   WHERE com_id = p_id AND com_fec_pet = p_fec_pet AND com_usr_id = p_usr_id;
  RETURN CASE WHEN FOUND THEN 'OK' ELSE 'NO EXISTE' END;
END $$ LANGUAGE plpgsql;

CREATE FUNCTION pkg_comu.alta_comu_inbo(p_ser varchar, p_cab varchar, p_dat varchar) RETURNS varchar AS $$
BEGIN
  INSERT INTO com_inbo (com_ser, com_cab, com_dat) VALUES (p_ser, p_cab, p_dat);
  RETURN 'OK';
END $$ LANGUAGE plpgsql;

CREATE FUNCTION pkg_comu.alta_comu_inbo_erro(p_err varchar, p_ser varchar, p_cab varchar, p_dat varchar,
    p_fec timestamp, p_usr_id varchar) RETURNS varchar AS $$
BEGIN
  INSERT INTO com_inbo_erro (com_err, com_ser, com_cab, com_dat, com_fec, com_usr_id)
  VALUES (p_err, p_ser, p_cab, p_dat, p_fec, p_usr_id);
  RETURN 'OK';
END $$ LANGUAGE plpgsql;
